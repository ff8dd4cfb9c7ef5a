/*
 * Shows a user's articles as a vertical list, loaded ten at a time. Pull-to-refresh reloads from
 * the start and pull-up loads the next page. onCreate reads userId from the Intent and binds the
 * views, then initData fires the first request and installs the refresh listener. Every request
 * goes through requestData, which picks the page from how many rows list already holds. Every
 * reply lands in articleListener, which trims list back to that page's offset, appends the new
 * rows and builds a fresh adapter over the same list. Tapping a row opens CelebrityContentActivity
 * with that row's content.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.FeelingsExperiencesEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class FeelingsExperiencesActivity extends BaseBackActivity implements View.OnClickListener{
    private ImageButton back;
    private TextView tv_titlename;
    private MaterialRefreshLayout mrl_refresh;
    private RecyclerView rv_refresh;
    /**
     * Zero-based page index. The request offset is page * 10, and only requestData moves it
     * forward.
     */
    private int page = 0;//页码

    /**
     * Rows of every page loaded so far, in server order. Each adapter is built on this same list,
     * so adapter positions index it directly.
     */
    private List<FeelingsExperiencesEntity.DataBean> list = new ArrayList<>();
    private Context mContext;
    /**
     * Read once in onCreate and placed in the path of every request.
     */
    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeling);
        userId = getIntent().getStringExtra("userId");
        // initView must run first, because initData and requestData use mrl_refresh and
        // rv_refresh, which it looks up.
        initView();
        initData();
    }

    private void initView() {
        // The application context feeds the layout manager, the adapter, the toasts and the detail
        // Intent.
        mContext = getApplicationContext();
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("更多心得体会");

        mrl_refresh = (MaterialRefreshLayout) findViewById(R.id.mrl_refresh);
        rv_refresh = (RecyclerView) findViewById(R.id.rv_refresh);
    }

    private void initData() {
        // The first load runs with page 0 and an empty list, so it asks for offset 0.
        requestData();
        mrl_refresh.setLoadMore(true);
        mrl_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Emptying the list first keeps requestData from advancing page, so a refresh
                // always reloads offset 0.
                list.clear();
                page = 0;
                requestData();
            }
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more leaves page alone; requestData alone decides whether to move forward.
                requestData();
            }
        });
    }

    private void requestData() {
        if (rv_refresh != null) {
            rv_refresh.setHasFixedSize(true);
        }
        // A new vertical LinearLayoutManager is installed on every request, whether it comes from
        // a refresh or a load-more.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_refresh.setLayoutManager(manager);

        // page advances only when every page loaded so far is full, meaning the last response
        // filled a whole page. After a shorter page, load-more requests the same offset again.
        if (list.size() == (page + 1) * 10) {
            page++;
        }
        // The path is base + userId + "/" + offset + "/10", so page 2 gives ".../20/10".
        String url = Constants.GETARTICLELIST+userId+"/" + (page * 10) + "/10";
        Request<FeelingsExperiencesEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, FeelingsExperiencesEntity.class);
        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request keeps its default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Sent through the inherited request helper with what 0, and the result comes back to
        // articleListener.
        request(0,request,articleListener,false,true);
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreate calls
     * requestData.
     */
    private HttpListener<FeelingsExperiencesEntity> articleListener = new HttpListener<FeelingsExperiencesEntity>() {
        @Override
        public void onSucceed(int what, Response<FeelingsExperiencesEntity> response) {
            // Both indicators are stopped, whichever gesture started the request.
            mrl_refresh.finishRefresh();
            mrl_refresh.finishRefreshLoadMore();
            // The earlier pages are kept and this page replaces what the list held of it. Its size
            // is what the page check reads on the next request.
            list.subList(page * 10, list.size()).clear();
            // The current adapter is told about the removed rows before the new ones are added.
            if (rv_refresh.getAdapter() != null) {
                rv_refresh.getAdapter().notifyDataSetChanged();
            }
            FeelingsExperiencesEntity data = response.get();
            // Code 0 marks success; any other code only shows the server message.
            if(data.getCode() == 0){
                List<FeelingsExperiencesEntity.DataBean> getData = data.getData();
                // Rows are appended before the size check, so list holds them even when no adapter
                // is built.
                list.addAll(getData);
               // An empty page builds no adapter, and the previous one, if any, keeps showing
               // list. Example: a page-1 load-more returns 4 rows and list goes from 10 to 14. The
               // next load-more sees 14 != 20, keeps page 1 and asks for offset 10 again.
               if(getData.size() != 0){
                   CommonAdapter mCommonAdapter = new CommonAdapter<FeelingsExperiencesEntity.DataBean>(mContext,R.layout.item_feeling,list) {
                       @Override
                       public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
                           ViewHolder viewHolder = super.onCreateViewHolder(parent,viewType);
                           // Each new item view is scaled by AutoUtils when it is created.
                           AutoUtils.autoSize(viewHolder.getConvertView());
                           return viewHolder;
                       }
                       @Override
                       public void convert(ViewHolder holder, FeelingsExperiencesEntity.DataBean dataBean) {
                           holder.setText(R.id.tv_title, dataBean.getTitle());
                           holder.setText(R.id.tv_remarks, dataBean.getRemarks());
                       }
                   };
                   rv_refresh.setAdapter(mCommonAdapter);
                   mCommonAdapter.notifyDataSetChanged();
                   mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                       @Override
                       public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                           // position indexes list, the same list the adapter displays.
                           String content = list.get(position).getContent();
                           Intent intent = new Intent(mContext,CelebrityContentActivity.class);
                           intent.putExtra("content",content);
                           startActivity(intent);
                       }
                       @Override
                       public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                           // Returning false leaves long presses unconsumed.
                           return false;
                       }
                   });
               }
            }else {
                // The current page's rows were already removed from list above, before the code
                // was checked.
                Toast.show(mContext,data.getMsg());
            }
        }
        @Override
        public void onFailed(int what, Response<FeelingsExperiencesEntity> response) {
            // A failure stops both indicators and leaves list and page as they were. Example: page
            // has moved to 1 with 10 rows held. After a failure, the next load-more sees 10 != 20
            // and retries offset 10.
            mrl_refresh.finishRefresh();
            mrl_refresh.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
