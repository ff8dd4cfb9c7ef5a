/*
 * Builds a list of attributes, each a map from an attribute name to its values, and returns the
 * list to the screen that opened it. The add text opens AddAttributeActivity for a result,
 * onActivityResult appends the returned map and rebinds the list view, and each row's delete
 * button removes its map and rebinds. The confirm button returns the whole list as a Serializable
 * extra with result code 210, or shows a toast if nothing was added.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.view.wideght.SearchTipsGroupView;
import com.yanzhenjie.nohttp.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttributeListActivity extends BaseBackActivity implements View.OnClickListener {
    private Button bt_sure;
    private ImageButton back;
    private TextView tv_titlename;
    private TextView tv_text;
    private ListView id_lv_attributelist;
    /**
     * Request code for the add screen; only results for this code are handled in onActivityResult.
     */
    private static final int ADDATTRIBUTE = 209;
    /**
     * Result code sent back to the caller along with the list.
     */
    private static final int LIST = 210;
    /**
     * Shared with the adapter, which holds this same instance, so row deletes change what confirm
     * returns.
     */
    List<Map<String, List>> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attributelist);
        initView();
    }

    private void initView() {
        bt_sure = (Button) findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("属性列表");
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("添加");
        tv_text.setOnClickListener(this);
        id_lv_attributelist = (ListView) findViewById(R.id.id_lv_attributelist);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_sure:
                intent = new Intent();
                // The cast works because the field holds an ArrayList; the extra is attached
                // before the empty check but only sent when the list has items.
                intent.putExtra("list", (Serializable) list);
                if (list.size() == 0) {
                    Toast.show(getApplicationContext(), "请添加属性");
                } else {
                    Logger.e("====list====" + list);
                    setResult(LIST, intent);
                    finish();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_text:
                intent = new Intent(this, AddAttributeActivity.class);
                startActivityForResult(intent, ADDATTRIBUTE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 30 from the add screen adds a map; any other result, such as backing
        // out, changes nothing.
        if (requestCode == ADDATTRIBUTE && resultCode == 30) {
            Map<String, List> map = (Map<String, List>) data.getSerializableExtra("map");
            list.add(map);
            // A new adapter is built over the same list on each add instead of notifying the old
            // one.
            initData(list);
        }
    }

    private void initData(List<Map<String, List>> list) {
        id_lv_attributelist.setAdapter(new MyAdapters(getApplication(), list));
    }

    private class MyAdapters extends BaseAdapter {
        /**
         * The initial empty list is replaced by the constructor argument, so the adapter reads the
         * activity's list directly.
         */
        List<Map<String, List>> list = new ArrayList<>();
        Context mContext;

        public MyAdapters(Context mContext, List<Map<String, List>> list) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolders holder;
            if (convertView == null) {
                holder = new ViewHolders();
                // Inflated with the parent for layout params but not attached; the holder is
                // stored in the tag so recycled rows skip the lookups.
                convertView = LayoutInflater.from(AttributeListActivity.this).inflate(R.layout.item_attributelist, parent, false);
                holder.tv_attributename = convertView.findViewById(R.id.tv_attributename);
                holder.bt_deletetabel = convertView.findViewById(R.id.bt_deletetabel);
                holder.search_tips = (SearchTipsGroupView) convertView.findViewById(R.id.search_tips);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolders) convertView.getTag();
            }
            Map<String, List> map = list.get(position);
            String key = "";
            List values = new ArrayList();
            // The loop keeps the last entry, so a map is expected to hold one name; an empty map
            // leaves the name blank and no values.
            for (Map.Entry<String, List> entry : map.entrySet()) {
                key = entry.getKey();

                values = entry.getValue();
            }
            holder.search_tips.initViews(values, null);
            holder.tv_attributename.setText(key);
            holder.bt_deletetabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound; rebuilding the adapter right
                    // after removal rebinds every row, so later deletes use current positions.
                    list.remove(position);
                    initData(list);
                }
            });
            return convertView;
        }
    }

    private class ViewHolders {
        private TextView tv_attributename;
        private SearchTipsGroupView search_tips;
        private Button bt_deletetabel;
    }
}
