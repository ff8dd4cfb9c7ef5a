/*
 * Shows three payment options and, when one is tapped, hands the choice back to the launching
 * screen as an activity result and closes. Each option puts its own label string into the result
 * Intent under a different extra key and uses a different result code, so the caller must match on
 * both the code and the key. The back button closes the screen without setting any result.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 支付方式页面
 */

public class PayMentActivity extends BaseBackActivity implements View.OnClickListener {

    private ImageButton back;
    private TextView tv_titlename;
    private RelativeLayout rl_tonglian_pay, rl_yuepay, rl_weixin_pay;
    private String tonglianpay = "通联支付";
    private String yuepay = "余额支付";
    private String weixinpay = "微信支付";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
    }


    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("选择支付方式");
        rl_tonglian_pay = (RelativeLayout) findViewById(R.id.rl_tonglian_pay);
        rl_tonglian_pay.setOnClickListener(this);
        rl_yuepay = (RelativeLayout) findViewById(R.id.rl_yuepay);
        rl_yuepay.setOnClickListener(this);
        rl_weixin_pay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
        rl_weixin_pay.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Every payment branch ends in finish(), so at most one choice is
     * returned per visit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tonglian_pay:
                tonglianPay();
                break;
            case R.id.rl_yuepay:
                yuePay();
                break;
            case R.id.rl_weixin_pay:
                weixinPay();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Returns result code 6 with the label under key "wx". The two methods below follow the same
     * pattern with codes 4 and 3, so changing a code or key here means updating the caller that
     * reads it.
     */
    private void weixinPay() {
        Intent intent = new Intent();
        intent.putExtra("wx", weixinpay);
        setResult(6, intent);
        finish();
    }

    private void yuePay() {
        Intent intent = new Intent();
        intent.putExtra("yuepay", yuepay);
        setResult(4, intent);
        finish();
    }


    private void tonglianPay() {
        Intent intent = new Intent();
        intent.putExtra("tonglian", tonglianpay);
        setResult(3, intent);
        finish();
    }


    /**
     * Shows the given text in a dialog with a single confirm button whose listener is null, so
     * tapping it only dismisses the dialog.
     */
    public void showAppayRes(String res) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(res)
                .setPositiveButton("确定", null)
                .show();
    }
}
