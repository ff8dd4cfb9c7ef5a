/*
 * Shows a paged search result list. The "result" argument becomes the search content, and
 * requestGoods POSTs it in a JSON body asking for twenty items at offset start * 20.
 * resultListener trims goods back to the requested page's offset, appends the returned goods,
 * rebuilds the RecyclerView adapter over the shared goods list, and switches between the list and
 * tv_noneresult. Pull-to-refresh clears goods and resets start to 0. Load-more calls requestGoods,
 * which moves start forward only when the goods loaded fill every page so far.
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
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.SearchEntity;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class DefaultSort extends BaseFrament {

    /**
     * Search text from the "result" argument. requestGoods may replace it with an empty string,
     * and that value is then kept for later pages.
     */
    private String content;
    private Context context;
    private RecyclerView rv_seek_list;
    private TextView tv_noneresult;
    private MaterialRefreshLayout srf_seek_list;
    /**
     * A page index, not an item offset. The URL offset is start * 20.
     */
    private int start = 0;
    /**
     * Every good loaded so far, across pages, in display order. The adapter wraps this same list,
     * so clearing or appending to it changes what is shown.
     */
    List<SearchEntity.DataBean.GoodsListBean> goods = new ArrayList<>();
    private CommonAdapter lv_search_adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here. View lookup and the first request happen in onViewCreated, once the
        // view exists.
        return inflater.inflate(R.layout.fragment_defaultsort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initData because requestGoods uses the views and the content it
        // sets.
        initView(view);
        initData();
    }

    private void initView(View view) {
        // The context is saved here because the listener and adapters use it later.
        context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("result");
        }
        tv_noneresult = (TextView) view.findViewById(R.id.tv_noneresult);
        rv_seek_list = (RecyclerView) view.findViewById(R.id.rv_seek_list);
        srf_seek_list = (MaterialRefreshLayout) view.findViewById(R.id.srf_seek_list);

    }

    private void initData() {
        // The first request is sent before the refresh listener is attached. goods is empty at
        // that point, so the check in requestGoods compares 0 with 20 and offset 0 is asked for.
        requestGoods();
        // Enables the load-more gesture, which calls requestGoods with the current start.
        srf_seek_list.setLoadMore(true);
        srf_seek_list.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // goods is cleared and start reset before the request, so the page check compares
                // 0 with 20 and the first page is fetched again.
                goods.clear();
                start = 0;
                requestGoods();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                requestGoods();
            }
        });
    }

    private void requestGoods() {
        if (rv_seek_list != null) {
            rv_seek_list.setHasFixedSize(true);
        }
        // A new LinearLayoutManager is set on every call, including each load-more.
        LinearLayoutManager linear = new LinearLayoutManager(context);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_seek_list.setLayoutManager(linear);
        // The page index advances only when every page loaded is full: with start 0 and 20 items
        // loaded, the next request asks for offset 20, ".../20/20". onSucceed replaces the goods from
        // that offset on, so a page of 15 leaves start unchanged and that page is fetched again.
        if (goods.size() == (start + 1) * 20) {
            start += 1;
        }
        // start * 20 is computed before the string concatenation, so start 2 appends "40" and then
        // "/20".
        String url = Constants.SEARCHRESULT + start * 20 + "/20";
        Request<SearchEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, SearchEntity.class);
        SSLContext tls = SSLContextUtil.getSSLContext();
        if (tls != null)
            request.setSSLSocketFactory(tls.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        // When content is the literal "更多", the search is sent with empty content, and content
        // keeps the empty value for later requests.
        if ("更多".equals(content)) {
            content = "";
        }
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // escape the search text so it stays a single JSON string value
        String safeContent = String.valueOf(content).replace("\\", "\\\\").replace("\"", "\\\"");
        // Only content varies. goodsType, sortType and goodsSource are fixed at "1". The line
        // break falls between a key and its colon, where JSON allows whitespace.
        String strSearch = "{\"htmlTitle\":\"\",\"content\":\"" + safeContent + "\",\"cname\":\"\",\"cId\":\"\",\"goodsType\":\"1\",\"shopId\":\"\",\"sortType\":\"1\",\"goodsSource\"\n" +
                ":\"1\"}\n";
        request.setDefineRequestBodyForJson(strSearch);
        // what is 0, and resultListener receives the answer.
        request(0, request, resultListener, false, true);
    }

    private HttpListener<SearchEntity> resultListener = new HttpListener<SearchEntity>() {
        @Override
        public void onSucceed(int what, Response<SearchEntity> response) {
            // Both indicators are stopped, whichever gesture started the request.
            srf_seek_list.finishRefresh();
            srf_seek_list.finishRefreshLoadMore();
            SearchEntity result = response.get();
            List<SearchEntity.DataBean> bean = result.getData();
            // The goods from this page's offset on are dropped, so the earlier pages stay and the
            // loop appends each DataBean's goods after them.
            goods.subList(start * 20, goods.size()).clear();
            for (SearchEntity.DataBean dataBean : bean) {
                final List<SearchEntity.DataBean.GoodsListBean> goodList = dataBean.getGoodsList();
                // No goods at all hides the refresh layout and shows tv_noneresult; goods show it again.
                if (goods.isEmpty() && (goodList == null || goodList.size() == 0)) {
                    srf_seek_list.setVisibility(View.GONE);
                    tv_noneresult.setVisibility(View.VISIBLE);
                } else {
                    srf_seek_list.setVisibility(View.VISIBLE);
                    tv_noneresult.setVisibility(View.GONE);
                }
                if (goodList != null) {
                    goods.addAll(goodList);
                }

                // The adapter is rebuilt and reattached for each DataBean. After the loop it shows
                // the earlier pages and every good gathered from this response.
                lv_search_adapter = new CommonAdapter<SearchEntity.DataBean.GoodsListBean>(context, R.layout.item_searchresult, goods) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, final SearchEntity.DataBean.GoodsListBean goodsListBean) {
                        holder.setText(R.id.seatch_name, goodsListBean.getName());
                        holder.setText(R.id.seatch_price, "￥" + goodsListBean.getPrice());
                        // Popularity and sales counts get fixed text labels in front of their
                        // values.
                        holder.setText(R.id.seatch_lookCount, "人气 ：" + goodsListBean.getLookCount());
                        holder.setText(R.id.seatch_xiaoliang, "销量 ：" + goodsListBean.getXiaoliang());
                        // The whole imgs value goes to bitmapOSS without being split on commas.
                        holder.loadImageViewFromUrl(R.id.fziv_searchimg, new OSSThumbnail().bitmapOSS(goodsListBean.getImgs()), R.mipmap.tuijian);
                    }
                };
                rv_seek_list.setAdapter(lv_search_adapter);
                lv_search_adapter.notifyDataSetChanged();
                // The listener is attached after setAdapter, on each freshly built adapter.
                lv_search_adapter.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                        // position indexes goods, the same list the adapter displays. The
                        // item's jmGoodsId goes out as the "id" extra.
                        String id = goods.get(position).getJmGoodsId();
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        // Returning false leaves long presses unhandled.
                        return false;
                    }
                });
            }
        }

        @Override
        public void onFailed(int what, Response<SearchEntity> response) {
            // A failure leaves goods and start as they were. With start 1 and 20 goods, the next
            // load-more fails the check of 20 against 40 and asks for offset 20 again.
            srf_seek_list.finishRefresh();
            srf_seek_list.finishRefreshLoadMore();
            Toast.show(context, "网络请求失败");
        }
    };
}
