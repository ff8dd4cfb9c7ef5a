// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves: only the members this app calls.
package cn.finalteam.galleryfinal.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mItems;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillItems();
    }

    /**
     * This stub builds every item view at once with a null convertView and rebuilds all of them on
     * each change, whereas the library's HorizontalListView is an AdapterView that recycles its
     * views.
     */
    private void fillItems() {
        mItems.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mItems.addView(mAdapter.getView(i, null, mItems));
        }
    }
}
