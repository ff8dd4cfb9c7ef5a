/*
 * Lists merchant activities in pages of 15 in a pull-to-refresh RecyclerView, and a tap opens the
 * item's content in CelebrityContentActivity. requestData picks the page from how many rows the
 * shared list already holds, then builds a POST and sends it through the base activity's request
 * helper. activityListener trims the list back to the start of that page, appends the reply and
 * installs a new adapter over the same list. Pull-down clears list and page before requesting,
 * while pull-up just requests again. list and page must stay in step for the offset arithmetic to
 * hold.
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

public class MoreActivityListActivity extends BaseBackActivity implements View.OnClickListener{

    private ImageButton back;
    private TextView tv_titlename;
    private MaterialRefreshLayout mrl_moreactivity;
    private RecyclerView rlv_moreactivity;
    /**
     * Zero-based index of the page being fetched. Together with list.size() it decides both the
     * URL offset and where a reply is spliced into list.
     */
    private int page = 0;
    private Context mContext;
    /**
     * The one backing list behind every adapter built in the listener. The click handler also
     * reads it, so adapter positions map straight into it.
     */
    private List<FeelingsExperiencesEntity.DataBean> list = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreactivitylist);
        initView();
        initData();
    }

    private void initView() {
        // The application context is reused for the layout manager, adapters, toasts and the
        // detail Intent.
        mContext = getApplicationContext();
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("商家活动");
        mrl_moreactivity = (MaterialRefreshLayout) findViewById(R.id.mrl_moreactivity);
        rlv_moreactivity = (RecyclerView) findViewById(R.id.rlv_moreactivity);
    }

    private void initData() {
        requestData();
        mrl_moreactivity.setLoadMore(true);
        mrl_moreactivity.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing first makes list.size() 0, so requestData keeps page at 0 and the reply
                // rebuilds the list from its first row.
                list.clear();
                page = 0;
                requestData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more leaves page alone, and requestData advances it only when the current
                // page came back full.
                requestData();
            }
        });
    }

    private void requestData() {
        if (rlv_moreactivity != null) {
            rlv_moreactivity.setHasFixedSize(true);
        }
        // A new vertical layout manager is set on every request, including refresh and load-more.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_moreactivity.setLayoutManager(manager);
        //已加载的每一页都满15条时，加载下一页
        if (list.size() == (page + 1) * 15) {
            page++;
        }
        // The path ends in offset/count, so page 2 ends in 30/15.
        String url = Constants.HOTACTIVITY + (page * 15) + "/" + 15;
        Request<FeelingsExperiencesEntity> request = new JavaBeanRequest<FeelingsExperiencesEntity>(url, RequestMethod.POST, FeelingsExperiencesEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); //https关键部分
        }
        request.addHeader("Content-Type", "application/json");
        // The Authorization value is a fixed JSON object and the body selects type 6. No cookie
        // header is added here.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setDefineRequestBodyForJson("{\"type\":\"6\"}");
        request(0, request, activityListener, false, true);

    }
    private HttpListener<FeelingsExperiencesEntity> activityListener = new HttpListener<FeelingsExperiencesEntity>() {
        @Override
        public void onSucceed(int what, Response<FeelingsExperiencesEntity> response) {
            // Both indicators are stopped on every reply, because this one listener serves the
            // first load, refresh and load-more.
            mrl_moreactivity.finishRefresh();
            mrl_moreactivity.finishRefreshLoadMore();
            //保留前几页，替换本页
            list.subList(page * 15, list.size()).clear();
            // The current adapter still wraps this list, so it is told about the removal before
            // new rows are added.
            if (rlv_moreactivity.getAdapter() != null) {
                rlv_moreactivity.getAdapter().notifyDataSetChanged();
            }
            FeelingsExperiencesEntity data = response.get();
            if (data.getCode() == 0) {
                final List<FeelingsExperiencesEntity.DataBean> getData = data.getData();
                list.addAll(getData);
                // An empty reply builds no adapter, so the existing one keeps showing the trimmed
                // list.
                if (getData.size() != 0) {
                    // A new adapter over the same list instance is built for every non-empty
                    // reply, so earlier pages stay visible under the appended rows.
                    CommonAdapter mCommonAdapter = new CommonAdapter<FeelingsExperiencesEntity.DataBean>(
                            mContext, R.layout.item_feeling, list) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

                            ViewHolder viewHolder = super
                                    .onCreateViewHolder(parent, viewType);
                            // Scales the inflated row with AutoUtils before it is reused.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder,
                                            FeelingsExperiencesEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_title, dataBean.getTitle());

                            holder.setText(R.id.tv_remarks, dataBean.getRemarks());

                        }
                    };
                    rlv_moreactivity.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // position indexes list directly, because the adapter renders that
                            // same list.
                            String content = list.get(position).getContent();
                            Intent intent = new Intent(mContext, CelebrityContentActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("title", "活动详情");
                            startActivity(intent);

                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                }
            } else {
                // When the code is non-zero the server's message is shown, and the list stays
                // trimmed to the earlier pages.
                Toast.show(mContext, data.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<FeelingsExperiencesEntity> response) {
            // A failed request leaves list and page unchanged. It only stops the indicators and
            // shows a toast, so the next pull retries the same offset.
            mrl_moreactivity.finishRefresh();
            mrl_moreactivity.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
