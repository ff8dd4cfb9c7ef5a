/*
 * Shows the registration agreement, which the caller passes as HTML in the "mContent" extra. The
 * text is rendered with Html.fromHtml under a fixed title, and the back button finishes the
 * screen.
 */
package com.melvetia.commissionshop.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 注册协议
 */
public class RegistrationProtocolActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private TextView tv_protocol;
    private String mContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_protocol);
        mContent = getIntent().getStringExtra("mContent");
        initView();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("注册协议");
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        // Without the extra the view keeps its layout default, because this screen never loads the
        // agreement by itself.
        if (mContent != null) {
            tv_protocol.setText(Html.fromHtml(mContent));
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
