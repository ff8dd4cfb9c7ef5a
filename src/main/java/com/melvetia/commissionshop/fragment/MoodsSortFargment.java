/*
 * Lists search results for the keyword passed in the "result" argument, loading 20 items per page
 * by POST, with pull-to-refresh and load-more. start is the page index and goods is the growing
 * list behind the adapter. requestGoods decides whether to advance start and sends the request for
 * offset start*20. resultListener first trims goods back to start*20, so a page that is fetched
 * again replaces itself instead of duplicating. It then appends the new items, rebuilds the
 * adapter and switches between the list and the no-result view.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class MoodsSortFargment extends BaseFrament {


    private RecyclerView rv_seek_list;
    private Context context;
    /**
     * Read from the arguments. The literal "更多" is turned into an empty keyword before the request
     * is sent.
     */
    private String content;
    private MaterialRefreshLayout srf_seek_list;
    /**
     * Zero-based page index; the request offset is start*20.
     */
    private int start = 0;
    private TextView tv_noneresult;

    public MoodsSortFargment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_defaultsort, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }


    private void initView(View view) {
        context = getContext();
        Bundle bundle = getArguments();
        if (bundle != null){
            content = bundle.getString("result");
        }
        tv_noneresult = (TextView) view.findViewById(R.id.tv_noneresult);
        rv_seek_list = (RecyclerView) view.findViewById(R.id.rv_seek_list);
        srf_seek_list = (MaterialRefreshLayout) view.findViewById(R.id.srf_seek_list);

    }

    private void initData() {
        requestGoods();
        // Load-more must be enabled for onRefreshLoadMore to fire.
        srf_seek_list.setLoadMore(true);
        srf_seek_list.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing goods and resetting start together makes the next request fetch page 0
                // into an empty list.
                goods.clear();
                start = 0;
                requestGoods();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more does not change start itself; requestGoods advances it only when the
                // current page is full.
                requestGoods();
            }
        });

    }

    private void requestGoods() {
        if (rv_seek_list != null) {
            rv_seek_list.setHasFixedSize(true);
        }
        // A new layout manager is set on every request.
        final LinearLayoutManager linear = new LinearLayoutManager(context);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_seek_list.setLayoutManager(linear);
        // Advances only when goods holds exactly full pages up to start. For example, start 0 with
        // 20 goods becomes start 1, offset 20. With 13 goods, start stays 0 and page 0 is fetched
        // again.
        if (goods.size()==(start+1)*20){
            start++;
        }
        // For example, start 2 produces a URL ending in "40/20".
        String url = Constants.SEARCHRESULT+start*20+"/20";
        Request<SearchEntity> request = new JavaBeanRequest<SearchEntity>(url, RequestMethod.POST, SearchEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) request.setSSLSocketFactory(sslContext.getSocketFactory());
        request.addHeader("Content-Type","application/json");
        if ("更多".equals(content)){
            content = "";
        }
        // Unlike the profile request, a fixed terminal JSON is sent here, with no session cookie.
        request.addHeader("Authorization","{\"terminal\":\"1\"}");
        // Only content varies in this body; every other filter is fixed, including sortType 2 and
        // goodsType 1.
        String strSearch = "{\"htmlTitle\":\"\",\"content\":\""+content+"\",\"cname\":\"\",\"cId\":\"\",\"goodsType\":\"1\",\"shopId\":\"\",\"sortType\":\"2\",\"goodsSource\"\n" +
                ":\"1\"}\n";
        request.setDefineRequestBodyForJson(strSearch);
        request(0,request,resultListener,false,true);
    }
    /**
     * Shared by the adapter and the item click handler, so a clicked position indexes straight
     * into it.
     */
    List<SearchEntity.DataBean.GoodsListBean> goods= new ArrayList<>();
    private HttpListener<SearchEntity>  resultListener = new HttpListener<SearchEntity>() {
        @Override
        public void onSucceed(int what, Response<SearchEntity> response) {
            // Both indicators are stopped whichever gesture started the request.
            srf_seek_list.finishRefresh();
            srf_seek_list.finishRefreshLoadMore();
            SearchEntity result = response.get();
            List<SearchEntity.DataBean> bean = result.getData();
            // Drops any items at or beyond offset start*20. For example, with 13 goods and start 0
            // all 13 are removed before the re-fetched page is added. The advance rule in
            // requestGoods keeps start*20 at or below size.
            goods.subList(start*20,goods.size()).clear();

            for (SearchEntity.DataBean dataBean : bean) {
                List<SearchEntity.DataBean.GoodsListBean> goodList = dataBean.getGoodsList();
                // The no-result view appears only when nothing has been collected so far and this
                // block brings no goods.
                if (goods.isEmpty()&&(goodList==null||goodList.size()==0)){
                    srf_seek_list.setVisibility(View.GONE);
                    tv_noneresult.setVisibility(View.VISIBLE);

                }else {
                    srf_seek_list.setVisibility(View.VISIBLE);
                    tv_noneresult.setVisibility(View.GONE);
                }
                if (goodList!=null){
                    goods.addAll(goodList);
                }
                // A new adapter is built for each data element, always over the same goods list.
                CommonAdapter lv_search_adapter = new CommonAdapter<SearchEntity.DataBean.GoodsListBean>(context, R.layout.item_searchresult, goods) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }
                    @Override
                    public void convert(ViewHolder holder, SearchEntity.DataBean.GoodsListBean goodsListBean) {
                        holder.setText(R.id.seatch_name,goodsListBean.getName());
                        holder.setText(R.id.seatch_price,"￥"+goodsListBean.getPrice());
                        holder.setText(R.id.seatch_lookCount, "人气 ："+goodsListBean.getLookCount());
                        holder.setText(R.id.seatch_xiaoliang, "销量 ："+goodsListBean.getXiaoliang());
                        holder.loadImageViewFromUrl(R.id.fziv_searchimg,new OSSThumbnail().bitmapOSS(goodsListBean.getImgs()),R.mipmap.tuijian);
                    }
                };
                rv_seek_list.setAdapter(lv_search_adapter);
                lv_search_adapter.notifyDataSetChanged();
                lv_search_adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                        // The goods id is passed to GoodsDetailsActivity under the key "id".
                        String id = goods.get(position).getJmGoodsId();
                        Intent intent = new Intent(context, GoodsDetailsActivity.class);
                        intent.putExtra("id",id);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        // Returning false leaves long presses unconsumed.
                        return false;
                    }
                });
            }
            }
        @Override
        public void onFailed(int what, Response<SearchEntity> response) {
            // On failure, goods and start are left unchanged, so the next refresh or load-more
            // asks for the same page again.
            srf_seek_list.finishRefresh();
            srf_seek_list.finishRefreshLoadMore();
            Toast.show(context, "网络请求失败");
        }
    };
}
