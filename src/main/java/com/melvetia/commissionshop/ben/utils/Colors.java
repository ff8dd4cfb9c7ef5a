/*
 * Returns the platform status bar height in pixels, read from the system dimen resource, or 0 when
 * that resource does not exist.
 */
package com.melvetia.commissionshop.ben.utils;

import android.content.Context;

public class Colors {

    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
