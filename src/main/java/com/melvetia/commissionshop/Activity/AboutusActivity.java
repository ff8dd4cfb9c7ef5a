/*
 * Shows a fixed about screen. The title bar gets a fixed caption, the app name comes from string
 * resources, and the version line is read at runtime from the package manager for this app's own
 * package. The back button only finishes the activity.
 */
package com.melvetia.commissionshop.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private TextView tv_appname;
    private TextView tv_version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initView();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("关于我们");
        tv_appname = (TextView) findViewById(R.id.tv_appname);
        tv_appname.setText(getResources().getString(R.string.app_name));
        tv_version = (TextView) findViewById(R.id.tv_version);
        // getPackageInfo with flags 0 looks up this app's own package. If it throws
        // NameNotFoundException, the version text keeps its layout default and only a stack trace
        // is printed.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
