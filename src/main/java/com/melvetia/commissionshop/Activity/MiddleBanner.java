/*
 * Opens the URL from the "url" Intent extra in an in-app WebView with JavaScript, zoom and
 * wide-viewport settings. Links clicked in the page load in the same WebView. The hardware back
 * key steps back through page history before it closes the screen, while the title bar's back
 * button closes at once.
 */
package com.melvetia.commissionshop.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;

/**
 * 首页广告页
 */
public class MiddleBanner extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private WebView webview;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle_banner);
        url = getIntent().getStringExtra("url");
        initView();
        initData();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("详情");
        webview = (WebView) findViewById(R.id.webview);
    }

    private void initData() {
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and scales it down to fit the screen. The zoom settings above let the user enlarge it
        // again.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous page while one exists. Only on the first page does it
        // fall through to the default handling, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
