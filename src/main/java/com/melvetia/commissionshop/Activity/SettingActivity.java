/*
 * Shows a settings screen with a title, a back button, five rows that each open another screen,
 * and an exit button. onCreate inflates the layout, initView binds the views, and initData
 * registers the activity as the one click listener for all of them. onClick then routes each click
 * by view id. Exit opens a confirmation dialog: confirming ends the analytics session, clears
 * stored preferences, shows the home screen and kills the process, while cancelling only dismisses
 * the dialog.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.melvetia.commissionshop.R;
import com.umeng.analytics.MobclickAgent;

import es.dmoral.prefs.Prefs;

public class SettingActivity extends BaseBackActivity implements View.OnClickListener {

    private RelativeLayout rl_aboutus;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_phone;
    private RelativeLayout rl_passsetting;
    private RelativeLayout rl_accountmanagement;
    private ImageButton back;
    private TextView tv_titlename;
    /**
     * Holds the application context, not the activity, so the analytics and preference calls in
     * the dialog use a context that outlives this screen.
     */
    private Context context;
    private Button bt_exit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Set before initView, which reads the title string through this field.
        context = getApplicationContext();
        initView();
        // Must follow initView, because it registers listeners on the fields that initView fills.
        initData();
    }

    private void initView() {
        rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_passsetting = (RelativeLayout) findViewById(R.id.rl_passsetting);
        rl_accountmanagement = (RelativeLayout) findViewById(R.id.rl_accountmanagement);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(context.getResources().getString(R.string.setting));
        back = (ImageButton) findViewById(R.id.back);
        bt_exit = (Button) findViewById(R.id.bt_exit);
    }

    private void initData() {
        back.setOnClickListener(this);
        bt_exit.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_passsetting.setOnClickListener(this);
        rl_accountmanagement.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_aboutus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.rl_accountmanagement:
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.rl_phone:
                startActivity(new Intent(this, AlterPhoneActivity.class));
                break;
            case R.id.rl_passsetting:
                startActivity(new Intent(this, PasswordSettingActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.rl_aboutus:
                startActivity(new Intent(this, AboutusActivity.class));
                break;
            // Exit is not immediate; it goes through the confirmation dialog.
            case R.id.bt_exit:
                showDialog();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void showDialog() {
        CustomBaseDialog dialog = new CustomBaseDialog(this);
        dialog.show();
        // Touching outside the dialog does not close it, so it ends only through the sure or
        // cancel buttons.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A non-static inner class, so its handlers can reach the activity's context field and its
     * startActivity and finish methods.
     */
    private class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {

        TextView tv_sure;
        TextView tv_cancel;

        public CustomBaseDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            // Sizes the dialog to half the screen width and swings it in when shown.
            widthScale(0.5f);
            showAnim(new Swing());
            View inflate = View.inflate(mContext, R.layout.dialog_exit, null);
            tv_sure = (TextView) inflate.findViewById(R.id.tv_sure);
            tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
            // Gives the inflated view a white background with corners rounded by 5dp converted to
            // pixels.
            inflate.setBackgroundDrawable(
                    CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
            return inflate;
        }

        @Override
        public void setUiBeforShow() {

            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells the analytics SDK that the process is about to end, so it can save
                    // session data before System.exit.
                    MobclickAgent.onKillProcess(SettingActivity.this.context);
                    // Removes every saved key from this preference store, so values saved there
                    // are gone on the next launch.
                    Prefs.with(SettingActivity.this.context).clear();
                    // Go to the home screen, then end the process
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    System.exit(0);
                    finish();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomBaseDialog.this.dismiss();
                }
            });

        }
    }
}
