// Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves: sizes are left as laid out.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /**
     * Empty here; the library scales sizes.
     */
    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
