// Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves: no scaling, only the members this app calls.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * No view swapping or scaling.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
