/*
 * Shows a celebrity introduction page in a WebView, or a no-message text when there is no link.
 * The link comes from the fragment arguments; it is cut at its first dot and appended to
 * CELEBRITYDESC before loading. requestCelebrityDesc sets up the WebView and keeps every followed
 * link inside it. It also lets the back key walk back through the page history before the screen
 * handles it.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.yanzhenjie.nohttp.Logger;

/**
 * 名家介绍
 */
public class CelebrityFragment extends HeaderViewPagerFragment {
    /**
     * Inflated root view, which getScrollableView also returns.
     */
    private View view;
    private WebView webview;
    private TextView tv_nomessage;
    private String linkUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_celebrity, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    public View getScrollableView() {
        return view;
    }

    private void initView() {
        // linkUrl is read here, before initData uses it, so initView must run first.
        Bundle bundle = getArguments();
        if (null != bundle) {
            linkUrl = bundle.getString("linkUrl");
            Logger.e("====linkUrl====" + linkUrl);
        }

        tv_nomessage = (TextView) view.findViewById(R.id.tv_nomessage);
        webview = (WebView) view.findViewById(R.id.webview);
    }

    private void initData() {
        // Both null and an empty string show tv_nomessage and skip loading the WebView.
        if (linkUrl == null || "".equals(linkUrl)) {
            tv_nomessage.setVisibility(View.VISIBLE);
        } else {
            // Example: abc.html gives end 3 and linkUrl abc; with no dot, indexOf returns -1 and
            // the link is kept whole.
            int end = linkUrl.indexOf(".");
            // cut the link at its first dot, if it has one
            if (end >= 0) {
                linkUrl = linkUrl.substring(0, end);
            }

            String url = Constants.CELEBRITYDESC + linkUrl;
            Logger.e("===url===" + url);
            requestCelebrityDesc(url);
        }
    }

    /**
     * @param url 加载名人介绍路径
     */
    private void requestCelebrityDesc(String url) {
        WebSettings setting = webview.getSettings();
        // JavaScript is turned on for the loaded page.
        setting.setJavaScriptEnabled(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//设置显示比例（也可编码设置）  缩放至屏幕的大小
        setting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        setting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true keeps the system
                // from handling it anywhere else.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back key-down with page history is consumed; the key-up and every other
                // key return false, so the host still receives them.
                if (event.getAction() == KeyEvent.ACTION_DOWN) if (keyCode == KeyEvent.KEYCODE_BACK) if (webview.canGoBack()) {
                    webview.goBack();//返回上一页面
                    return true;
                }
                return false;
            }
        });
    }
}
