// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry serves: only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * Takes no arguments, unlike MagicIndicator's onSelected(int index, int totalCount); here it
     * only switches the text colour.
     */
    @Override
    public void onSelected() {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(mNormalColor);
    }
}
