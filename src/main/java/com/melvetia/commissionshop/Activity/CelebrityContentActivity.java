/*
 * Shows one article or event passed in through the starting Intent. The "title" extra becomes the
 * title bar text and the "content" extra is rendered as HTML. Both extras are read in onCreate
 * before initView, which depends on them.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 文章/活动详情
 */
public class CelebrityContentActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private TextView tv_content;
    private String title;
    private String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrity_content);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        initView();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        // A missing title extra falls back to the fixed detail caption instead of an empty bar.
        tv_titlename.setText(title == null ? "详情" : title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // With no content extra, the null check leaves the text view at its layout default.
        if (content != null) {
            tv_content.setText(Html.fromHtml(content));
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
