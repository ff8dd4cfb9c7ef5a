/*
 * Collects a cancellation reason for an order and returns it to the launching screen. The order id
 * arrives as the id extra. Tapping the title bar's 完成 text sends back the trimmed reason with that
 * same id under result code 24. Back finishes without calling setResult, so the caller gets no
 * reason.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 取消原因
 */

public class CancelOrderCauseActivity extends BaseBackActivity implements View.OnClickListener {

    private EditText et_cancelreason;
    private ImageButton back;
    private TextView tv_titlename, tv_text;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelcause);
        Intent intent = getIntent();
        // Echoed back unchanged in the result intent; it is null when the extra is absent.
        id = intent.getStringExtra("id");
        initView();
    }

    private void initView() {
        et_cancelreason = (EditText) findViewById(R.id.et_cancelreason);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("取消原因");
        tv_text = (TextView) findViewById(R.id.tv_text);
        // The title bar's tv_text is made visible and labelled 完成 so that it acts as the confirm
        // button.
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("完成");
        tv_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_text:
                cancelCause();
                break;
            default:
                break;
        }
    }

    private void cancelCause() {
        // The reason is trimmed, so input of only spaces comes back as an empty string. No check
        // blocks an empty reason.
        String cancelreason = et_cancelreason.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("cancelreason", cancelreason);
        intent.putExtra("id", id);
        // Result code 24 carries the extras cancelreason and id, and then the screen closes.
        setResult(24, intent);
        finish();
    }
}
