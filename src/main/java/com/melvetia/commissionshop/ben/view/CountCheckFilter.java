/*
 * Password filter that accepts any input of exactly six characters, whatever they are, and
 * otherwise shows a short toast and rejects it.
 */
package com.melvetia.commissionshop.ben.view;

import android.content.Context;
import android.widget.Toast;

import com.ethanco.lib.abs.ICheckPasswordFilter;

public class CountCheckFilter implements ICheckPasswordFilter {
    @Override
    public boolean onCheckPassword(Context context, CharSequence password) {
        boolean ok = false;
        if (password.length() == 6) {
            // 只判断长度为6嘛
            ok = true;
        } else {
            Toast.makeText(context, "密码需为6位", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }
}
