/*
 * Holds one tag's text view, text, index and custom-edit flag.
 */
package com.melvetia.commissionshop.ben.label;

import android.widget.TextView;

public class TagItem {
    public TextView mView ;
    public String tagText ;
    public int idx;
    /** 是否为自定义编辑 */
    public boolean tagCustomEdit;
}
