/*
 * Shows the account management screen, a hub whose rows open other screens. onCreate inflates the
 * layout, sets the title and registers the activity itself as the one click listener for the back
 * button and the two rows. onClick then dispatches on the clicked view's id: it starts the
 * identity screen or the receiving-address list, or finishes on back.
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

public class AccountManagementActivity extends AutoLayoutActivity implements View.OnClickListener {

    private TextView tv_titlename;
    private ImageButton back;
    private RelativeLayout rl_identity, rl_address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("账号管理");

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        rl_identity = (RelativeLayout) findViewById(R.id.rl_identity);
        rl_identity.setOnClickListener(this);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the rows that open a screen assign the intent; an id not listed falls through and
        // does nothing.
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_identity:
                intent = new Intent(this, IdentityActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_address:
                intent = new Intent(this, ReceptionAddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }

    }
}
