/*
 * Shows a short platform toast, named in full because this class shares its simple name.
 */
package com.melvetia.commissionshop.ben.utils;

import android.content.Context;

public class Toast {

    public static void show(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
