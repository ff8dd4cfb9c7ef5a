// Stand-in for the FlycoAnimation library (com.flyco.animation), which no registry serves: only the members this app calls.
package com.flyco.animation.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

public class Swing {
    public void playOn(View view) {
        ObjectAnimator.ofFloat(view, View.ROTATION, 0, 10, -10, 6, -6, 3, -3, 0).setDuration(1000).start();
    }
}
