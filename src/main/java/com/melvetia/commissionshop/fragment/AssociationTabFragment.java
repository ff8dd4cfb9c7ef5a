/*
 * Shows a vertical list of celebrities that the server sends twenty at a time, with
 * pull-to-refresh and pull-up load-more. onViewCreated binds the views and sends the first
 * request. The refresh listener resets the state before it sends the request again, and the
 * load-more listener sends the same request unchanged. requestData works out the offset from page
 * and the size of list. getCelebrityListener trims list back to that page, appends the response,
 * rebuilds the adapter over list and stops both indicators. page and list are the shared state
 * that decides which offset the next request asks for.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.Activity.CelebrityActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.CelebrityListEntity;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 协会相关
 */
public class AssociationTabFragment  extends BaseFrament {
    /**
     * Shared with the adapter and the item click handler. Each successful response replaces its
     * own page in it and keeps the earlier pages.
     */
    private Context mContext;
    /**
     * Pull layout that raises both refresh and load-more; the listener stops both of its
     * indicators on every response.
     */
    private MaterialRefreshLayout srf_readmess;
    private RecyclerView rv_readmess;
    /**
     * Index of the page last asked for; the request offset is page * 20.
     */
    private int page = 0;
    private List<CelebrityListEntity.DataBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_association_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before initData, since requestData builds the layout manager from
        // it and the listener builds the adapter from it; initView must also run first because
        // initData uses srf_readmess.
        mContext = getActivity();
        initView(view);
        initData();
    }

    private void initView(View view) {
        srf_readmess = (MaterialRefreshLayout) view.findViewById(R.id.srf_readmess);
        rv_readmess = (RecyclerView) view.findViewById(R.id.rv_readmess);
    }

    private void initData() {
        // The first request goes out before the listener is attached, and its page is 0 because
        // list is still empty.
        requestData();
        // Turns on the pull-up gesture that calls onRefreshLoadMore.
        srf_readmess.setLoadMore(true);
        srf_readmess.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                //清楚已有数据
                list.clear();
                // Resetting to 0 after clearing the list means the size check in requestData cannot
                // advance the page, so a refresh always asks for offset 0.
                page = 0;
                requestData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more reuses the same request. The page only moves forward if every page
                // loaded so far came with 20 items.
                requestData();
            }
        });
    }

    /**
     * 请求名人列表
     */
    private void requestData() {
        if (rv_readmess != null) {
            rv_readmess.setHasFixedSize(true);
        }
        // A new vertical layout manager is set on every request, not only the first.
        LinearLayoutManager linear = new LinearLayoutManager(mContext);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_readmess.setLayoutManager(linear);
        // Advances only when list holds exactly page + 1 full pages. Example: page 0 with 20 items
        // gives 20 == 20, so page becomes 1 and the offset is 20; page 1 holding 25 items gives 25
        // != 40, so page stays 1 and the same offset is asked for again.
        if (list.size() == (page + 1) * 20) {
            page++;
        }
        // The path ends in offset/count, so page 1 gives GETCELEBRITYLIST followed by 20/20.
        String url = Constants.GETCELEBRITYLIST + page * 20 + "/" + 20;
        Request<CelebrityListEntity> request = new JavaBeanRequest<CelebrityListEntity>(url, RequestMethod.POST, CelebrityListEntity.class);
        // When the helper yields a context, its socket factory is used for this request; otherwise
        // the request keeps the default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null)
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        // Both headers are fixed strings sent with every request.
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Sends the request through the base class; the result arrives in getCelebrityListener.
        request(0, request, getCelebrityListener, false, true);
    }

    private HttpListener<CelebrityListEntity> getCelebrityListener = new HttpListener<CelebrityListEntity>() {
        @Override
        public void onSucceed(int what, Response<CelebrityListEntity> response) {
            CelebrityListEntity celebrityData = response.get();
            // Both indicators are stopped whichever gesture started the request, so this one
            // listener serves refresh, load-more and the first load.
            srf_readmess.finishRefresh();//刷新完毕
            srf_readmess.finishRefreshLoadMore();
            // The earlier pages are kept and this page replaces what the list held of it. The size
            // check in requestData then sees the count of all pages.
            list.subList(page * 20, list.size()).clear();
            if (rv_readmess.getAdapter() != null) {
                // Tells any existing adapter about the trimmed list before the new data arrives.
                rv_readmess.getAdapter().notifyDataSetChanged();
            }
            if (celebrityData.getCode() == 0) {
                List<CelebrityListEntity.DataBean> getData = celebrityData.getData();
                list.addAll(getData);
                // An empty page adds nothing and keeps the current adapter, which has already been
                // told about the trimmed list.
                if (getData.size() != 0) {
                    // A new adapter is built on every non-empty response over the same list
                    // object, so it shows all loaded pages and not only this one.
                    CommonAdapter mCommonAdapter = new CommonAdapter<CelebrityListEntity.DataBean>(mContext, R.layout.itm_celebritylist, list) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            // Scales each new item view for the screen through AutoUtils.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, CelebrityListEntity.DataBean dataBean) {
                            holder.loadImageViewFromUrlHierarchy(R.id.fziv_celebrityheadimg, new OSSThumbnail().bitmapOSS(dataBean.getHeadImg()), R.drawable.touxiang);
                            holder.setText(R.id.tv_celebrityname, dataBean.getUserName());
                            holder.setText(R.id.tv_celebrityintroduce, "名家介绍：" + dataBean.getUserRemarks());
                            holder.setText(R.id.tv_goodsnum, "物品：" + dataBean.getGoodsNum());
                            holder.setText(R.id.tv_lookCount, "人气：" + dataBean.getLookCount());
                            holder.setText(R.id.tv_userAddress, "" + dataBean.getUserAddress());
                        }
                    };
                    rv_readmess.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // position indexes the shared list that the adapter shows, so the
                            // clicked row's fields are read straight from it.
                            String shopId = list.get(position).getId();
                            String celebrityHeadimg = list.get(position).getHeadImg();
                            String celebrityName = list.get(position).getUserName();
                            String userId = list.get(position).getUserId();
                            String linkUrl = list.get(position).getLinkUrl();
                            // The five values go to CelebrityActivity as string extras under these
                            // keys.
                            Intent intent = new Intent(mContext, CelebrityActivity.class);
                            intent.putExtra("shopId", shopId);
                            intent.putExtra("celebrityHeadimg", celebrityHeadimg);
                            intent.putExtra("celebrityName", celebrityName);
                            intent.putExtra("userId", userId);
                            intent.putExtra("linkUrl", linkUrl);
                            Logger.e(shopId + "==celebrityHeadimg===" + celebrityHeadimg + "===celebrityName==" + celebrityName + "===linkUrl===" + linkUrl);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Long clicks are not consumed.
                            return false;
                        }
                    });
                }
            } else {
                // A non-zero code shows the server's message and leaves the earlier pages.
                Toast.show(mContext, celebrityData.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<CelebrityListEntity> response) {
            // A failure leaves list and page as they were, so the next load-more asks for the same
            // offset again.
            srf_readmess.finishRefresh();
            srf_readmess.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };


}
