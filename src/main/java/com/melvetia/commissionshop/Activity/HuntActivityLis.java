/*
 * Search entry screen: it focuses the search field, shows a fixed set of hot-search tags and sends
 * a hot-search request when it opens. Tapping a tag or the search button starts SearchActivity
 * with the chosen text in the "content" extra, and the back icon closes the screen. Clicks arrive
 * through two onClick overloads: one takes a tag position from SearchTipsGroupView and the other
 * takes a View.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.wideght.OnItemClick;
import com.melvetia.commissionshop.ben.view.wideght.SearchTipsGroupView;
import com.melvetia.commissionshop.entity.HotSearch;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class HuntActivityLis extends BaseBackActivity implements OnItemClick, View.OnClickListener {
    private SearchTipsGroupView search_tips1;
    /**
     * Tags shown under the hot-search title. A tag's click position indexes this array.
     */
    private String[] items = {"茶几", "一体机", "沙发", "床", "电视柜"};//热门搜索
    private TextView commmon_labeltitle;
    private TextView tv_search;
    private ImageView img_index_message, back_;
    private EditText etSearch;
    /**
     * Trimmed search text from the last tap on the search button.
     */
    private String result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunt);
        initView();
        initData();
    }

    private void initView() {
        search_tips1 = (SearchTipsGroupView) findViewById(R.id.search_tips1);
        commmon_labeltitle = (TextView) findViewById(R.id.commmon_labeltitle);
        tv_search = (TextView) findViewById(R.id.tv_search);
        img_index_message = (ImageView) findViewById(R.id.img_index_message);
        back_ = (ImageView) findViewById(R.id.back_);
        etSearch = (EditText) findViewById(R.id.etSearch);
    }


    private void initData() {
        etSearch.setFocusableInTouchMode(true);
        etSearch.setFocusable(true);
        // Focus goes to the search field as soon as the screen opens.
        etSearch.requestFocus();

        img_index_message.setVisibility(View.GONE);
        back_.setVisibility(View.VISIBLE);
        // The message icon is hidden, and the back icon and search button are shown. Both are
        // wired to this class's View onClick.
        tv_search.setVisibility(View.VISIBLE);

        tv_search.setOnClickListener(this);
        back_.setOnClickListener(this);

        // The tags are built from items, with this class as their click listener.
        search_tips1.initViews(items, this);
        commmon_labeltitle.setText("热门搜索");
        // The two-argument constructor is used, so no request method is passed explicitly. The
        // request goes out with what 0.
        Request<HotSearch> hotSearch = new JavaBeanRequest<>(Constants.HOTSEARCH, HotSearch.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            hotSearch.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        hotSearch.addHeader("Content-Type", "application/json");
        hotSearch.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, hotSearch, hotSearchListener, false, true);
    }

    List<String> lists = new ArrayList<>();
    private HttpListener<HotSearch> hotSearchListener = new HttpListener<HotSearch>() {
        @Override
        public void onSucceed(int what, Response<HotSearch> response) {
            HotSearch hotSearch = response.get();
            hotSearch.getData();
        }

        @Override
        public void onFailed(int what, Response<HotSearch> response) {

        }
    };

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
        intent.putExtra("content", "" + items[position]);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_:
                finish();
                break;
            case R.id.tv_search:
                // The trimmed text is passed on even when it is empty.
                result = etSearch.getText().toString().trim();
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("content", result);
                startActivity(intent);
                break;
        }
    }
}
