/*
 * Lists celebrity entries in pages of 20 in a pull-to-refresh RecyclerView. Tapping an entry opens
 * CelebrityActivity with that row's shop id, head image, name, user id and link URL. requestData
 * derives the page from the size of the shared list and posts the request through the base
 * activity's helper. getCelebrityListener trims the list back to the start of that page, appends
 * the reply and sets a new adapter over the same list. Pull-down resets list and page first,
 * pull-up only re-requests, and the two fields must change together for offsets to line up.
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
import com.melvetia.commissionshop.entity.CelebrityListEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MoreCelebrityActivity extends BaseBackActivity implements View.OnClickListener{

    private ImageButton back;
    private TextView tv_titlename;
    private Context mContext;
    private MaterialRefreshLayout srf_readmess;
    private RecyclerView rv_readmess;
    /**
     * Zero-based page index; multiplied by 20, it gives both the server offset and the point where
     * a reply is spliced into list.
     */
    private int page = 0;
    /**
     * Shared by every adapter created in the listener and by the click handler, so a clicked
     * position indexes it directly.
     */
    private List<CelebrityListEntity.DataBean> list = new ArrayList<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morecelebrity);
        initView();
        initData();
    }

    private void initView() {
        mContext = getApplicationContext();
        srf_readmess = (MaterialRefreshLayout) findViewById(R.id.srf_readmess);
        rv_readmess = (RecyclerView) findViewById(R.id.rv_readmess);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("名人名家");
    }

    private void initData() {
        requestData();
        srf_readmess.setLoadMore(true);
        srf_readmess.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Emptying the list before requestData makes the full-page check fail, so page
                // stays 0 and the reply starts a new list.
                list.clear();
                page = 0;
                requestData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // page is not changed here; requestData moves it forward only when every loaded
                // page is full.
                requestData();
            }
        });
    }

    private void requestData() {
        if (rv_readmess != null) {
            rv_readmess.setHasFixedSize(true);
        }
        // A fresh vertical layout manager replaces the old one on each request.
        LinearLayoutManager linear = new LinearLayoutManager(mContext);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_readmess.setLayoutManager(linear);
        //已加载的每一页都满20条时，加载下一页
        if (list.size() == (page + 1) * 20) {
            page++;
        }
        // The path ends with offset/count, for example 40/20 on page 2.
        String url = Constants.GETCELEBRITYLIST + (page * 20) + "/" + 20;
        Request<CelebrityListEntity> request = new JavaBeanRequest<CelebrityListEntity>(url, RequestMethod.POST, CelebrityListEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); //https关键部分
        }
        request.addHeader("Content-Type", "application/json");
        // Only the fixed Authorization JSON and content type are sent, and no request body is set.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, getCelebrityListener, false, true);
    }

    private HttpListener<CelebrityListEntity> getCelebrityListener = new HttpListener<CelebrityListEntity>() {
        @Override
        public void onSucceed(int what, Response<CelebrityListEntity> response) {
            // Both refresh and load-more indicators are stopped on every reply, because one
            // listener serves all three kinds of request.
            srf_readmess.finishRefresh();
            srf_readmess.finishRefreshLoadMore();
            //保留前几页，替换本页
            list.subList(page * 20, list.size()).clear();
            // The adapter still bound to the view wraps this list, so it is notified of the shrink
            // before rows are appended.
            if (rv_readmess.getAdapter() != null) {
                rv_readmess.getAdapter().notifyDataSetChanged();
            }
            CelebrityListEntity celebrityData = response.get();
            if (celebrityData.getCode() == 0) {
                final List<CelebrityListEntity.DataBean> getData = celebrityData.getData();
                list.addAll(getData);
                // An empty reply creates no adapter, so the previous one keeps showing the trimmed
                // list.
                if (getData.size() != 0) {
                    // A new adapter around the same list instance is installed per non-empty
                    // reply, so all loaded pages remain in view.
                    CommonAdapter mCommonAdapter = new CommonAdapter<CelebrityListEntity.DataBean>(
                            mContext, R.layout.itm_celebritylist, list) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {


                            ViewHolder viewHolder = super
                                    .onCreateViewHolder(parent, viewType);
                            // Rescales the inflated row through AutoUtils.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder,
                                            CelebrityListEntity.DataBean dataBean) {
                            // The touxiang drawable is passed as the fallback image for the head
                            // image URL.
                            holder.loadImageViewFromUrlHierarchy(R.id.fziv_celebrityheadimg, dataBean.getHeadImg(), R.drawable.touxiang);
                            holder.setText(R.id.tv_celebrityname, dataBean.getUserName());
                            holder.setText(R.id.tv_celebrityintroduce, "名家介绍：" + dataBean.getUserRemarks());
                            holder.setText(R.id.tv_goodsnum, "物品：" + dataBean.getGoodsNum());
                            holder.setText(R.id.tv_lookCount, "人气：" + dataBean.getLookCount());
                            // Concatenating with an empty string turns the address into text, so a
                            // null value shows as the word null.
                            holder.setText(R.id.tv_userAddress, "" + dataBean.getUserAddress());

                        }
                    };
                    rv_readmess.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // All five extras are read from the clicked row of list, which is the
                            // list the adapter draws, and CelebrityActivity receives them under
                            // the same key names.
                            String shopId = list.get(position).getId();
                            String celebrityHeadimg = list.get(position).getHeadImg();
                            String celebrityName = list.get(position).getUserName();
                            String userId = list.get(position).getUserId();
                            String linkUrl = list.get(position).getLinkUrl();
                            Intent intent = new Intent(mContext, CelebrityActivity.class);
                            intent.putExtra("shopId", shopId);
                            intent.putExtra("celebrityHeadimg", celebrityHeadimg);
                            intent.putExtra("celebrityName", celebrityName);
                            intent.putExtra("userId", userId);
                            intent.putExtra("linkUrl", linkUrl);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                }
            } else {
                // A non-zero code shows the server's message, and list stays trimmed to the
                // earlier pages.
                Toast.show(mContext, celebrityData.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<CelebrityListEntity> response) {
            // On a failed request list and page are left as they were, so the next pull asks for
            // the same offset.
            srf_readmess.finishRefresh();
            srf_readmess.finishRefreshLoadMore();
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
