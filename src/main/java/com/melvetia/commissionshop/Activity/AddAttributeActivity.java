/*
 * Lets the user define one product attribute: a name typed into a field and a list of values shown
 * as removable tags. The values are kept in list, and every change rebuilds the tag layout from
 * it, with a shared input field always placed last for typing the next value. Tapping a tag
 * selects it exclusively and reveals its delete icon. Tapping the save text returns the name and
 * values to the caller as a map, with result code 30.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.label.FlowLayout;
import com.melvetia.commissionshop.ben.label.TagItem;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.yanzhenjie.nohttp.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAttributeActivity extends BaseBackActivity implements View.OnClickListener {
    private TextView tv_titlename;
    private ImageButton back;
    private Button btnSure;
    private EditText inputLabel, et_attribute;
    private FlowLayout mTagLayout;
    private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
    private TextView tv_text;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addattribute);
        mContext = getApplicationContext();

        initView();
        // list is an instance field initialised before onCreate runs, so here it is empty but not
        // null, and this first build only places the input field. initView must come first because
        // initLayout needs mTagLayout and inputLabel.
        initLayout(list);
        initBtnListener();
    }

    private void initView() {
        // The input field is inflated without a parent so that initLayout can add it to the tag
        // layout after the tags on every rebuild.
        inputLabel = (EditText) LayoutInflater.from(this).inflate(R.layout.my_edit_text, null);
        btnSure = (Button) findViewById(R.id.btn_sure);
        mTagLayout = (FlowLayout) findViewById(R.id.tag_layout);
        et_attribute = (EditText) findViewById(R.id.et_attribute);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("添加属性");

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("保存");
        tv_text.setOnClickListener(this);
    }

    private void initBtnListener() {
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label that is empty after trimming is ignored. Otherwise it is appended to
                // list, the layout is rebuilt and the field is cleared; duplicate values are
                // accepted.
                String label = inputLabel.getText().toString().trim();
                String[] newStr = new String[mTagLayout.getChildCount()];
                if (label == null || label.equals("")) {
                } else {
                    for (int m = 0; m < mTagLayout.getChildCount() - 1; m++) {
                        newStr[m] = ((TextView) mTagLayout.getChildAt(m).findViewById(R.id.text)).getText().toString();
                    }
                    list.add(label);
                    initLayout(list);
                    inputLabel.setText("");
                }
            }
        });
    }

    ArrayList<String> list = new ArrayList<>();

    private void initLayout(ArrayList<String> arr) {
        // Clears every child, including the input field, so that it can be re-added at the end.
        // Views are rebuilt in the same order as list, so child index j matches list index j.
        mTagLayout.removeAllViewsInLayout();
        // Parallel arrays let the click handlers map a view back to its position and reach the
        // other tags' icons.
        final TextView[] textViews = new TextView[arr.size()];
        final TextView[] icons = new TextView[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            final int pos = i;
            View view = LayoutInflater.from(this).inflate(R.layout.text_view, mTagLayout, false);
            final TextView text = (TextView) view.findViewById(R.id.text);
            final TextView icon = (TextView) view.findViewById(R.id.delete_icon);
            text.setText(list.get(i));
            textViews[i] = text;
            icons[i] = icon;
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds this icon's position, removes that view and that value, then rebuilds
                    // everything from the shortened list. Example: deleting the second of a, b, c
                    // leaves a, c.
                    for (int j = 0; j < icons.length; j++) {
                        if (icon.equals(icons[j])) {
                            mTagLayout.removeViewAt(j);
                            list.remove(j);
                            initLayout(list);
                        }
                    }
                }
            });
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles selection. When turned on, the value is recorded in mAddTags and
                    // only this tag's delete icon is shown; when turned off, all icons are hidden.
                    // The final loop then deselects every other tag, so at most one tag is active.
                    text.setActivated(!text.isActivated());
                    if (text.isActivated()) {
                        boolean bResult = doAddText(list.get(pos), false, pos);
                        text.setActivated(bResult);
                        for (int j = 0; j < textViews.length; j++) {
                            if (text.equals(textViews[j])) {
                                icons[j].setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        for (int j = 0; j < textViews.length; j++) {
                            icons[j].setVisibility(View.GONE);
                        }
                    }
                    for (int j = 0; j < textViews.length; j++) {
                        if (!text.equals(textViews[j])) {
                            textViews[j].setActivated(false);
                            icons[j].setVisibility(View.GONE);
                        }
                    }
                }
            });
            mTagLayout.addView(view);
        }
        mTagLayout.addView(inputLabel);
    }

    /**
     * Linear search of mAddTags for the first tag with exactly this text; returns its index, or -1
     * when there is none.
     */
    protected int idxTextTag(String text) {
        int idx = -1;
        int mTagCnt = mAddTags.size();
        for (int i = 0; i < mTagCnt; i++) {
            TagItem item = mAddTags.get(i);
            if (text.equals(item.tagText)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    /**
     * If a TagItem with the same text exists, it is reused: its custom flag is cleared and its idx
     * is set to its position in mAddTags. Otherwise a new item with the given flag and idx is
     * appended. The method always returns true, so the caller keeps the tag active.
     */
    private boolean doAddText(String str, boolean bCustom, int idx) {

        int tempIdx = idxTextTag(str);
        if (tempIdx >= 0) {
            TagItem item = mAddTags.get(tempIdx);
            item.tagCustomEdit = false;
            item.idx = tempIdx;
        } else {
            int tagCnt = mAddTags.size();
            TagItem item = new TagItem();
            item.tagText = str;
            item.tagCustomEdit = bCustom;
            item.idx = idx;
            mAddTags.add(item);
            tagCnt++;
        }
        return true;
    }

    private Map<String, List> map = new HashMap<>();

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_text:
                save();
                break;
        }
    }

    /**
     * Requires an attribute name first, then at least one value. The map stores the list object
     * itself under the name and is passed back as a Serializable extra named map, with result code
     * 30, before the screen closes.
     */
    private void save() {
        String attribute = et_attribute.getText().toString().trim();
        if (TextUtils.isEmpty(attribute)) {
            Toast.show(mContext, "请添加属性");
        } else if (list.size() == 0) {
            Toast.show(mContext, "请添加属性值");
        } else {
            map.put(attribute, list);
            Logger.e("===map=====" + map);
            Intent intent = new Intent();
            intent.putExtra("map", (Serializable) map);
            setResult(30, intent);
            finish();
        }
    }
}
