/*
 * Adds press-Back-twice-to-exit on top of BaseBackActivity: a first Back press only shows a
 * warning, and a second press within two seconds ends the app.
 */
package com.melvetia.commissionshop.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BaseBackActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Time of the last warning press. Because it starts at 0, the first press is always more than
     * 2000 ms later and only warns.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(BaseActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Reports the shutdown to MobclickAgent, then finishes the activity and ends the
                // process with System.exit(0).
                MobclickAgent.onKillProcess(BaseActivity.this.getApplication());
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
