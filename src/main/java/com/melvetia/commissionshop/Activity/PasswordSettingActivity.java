/*
 * Menu screen for the two password screens: the login-password row opens LoginPWActivity, the
 * pay-password row opens ChangePW with the extra "type" set to "6", and back closes the screen.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class PasswordSettingActivity extends AutoLayoutActivity implements View.OnClickListener {


    private TextView tv_titlename;
    private ImageButton back;
    private RelativeLayout rl_paypassword,rl_loginpassword;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordsetting);
        initData();
    }

    /**
     * Binds the title and the three clickable views. It must run in onCreate after setContentView,
     * or findViewById finds nothing.
     */
    private void initData() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(getApplicationContext().getResources().getString(R.string.passsetting));
        rl_paypassword = (RelativeLayout) findViewById(R.id.rl_paypassword);
        rl_paypassword.setOnClickListener(this);
        rl_loginpassword = (RelativeLayout) findViewById(R.id.rl_loginpassword);
        rl_loginpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only these three ids have this listener, so no other click reaches the switch.
        switch (v.getId()){
            case R.id.rl_loginpassword:
                startActivity(new Intent(this,LoginPWActivity.class));
                break;
            case R.id.rl_paypassword:
                // The "type" extra is what ChangePW receives from this screen.
                Intent intent = new Intent(this, ChangePW.class);
                intent.putExtra("type", "6");
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
