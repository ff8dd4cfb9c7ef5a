/*
 * Shows goods tagged with one goods attribute id, fetched 20 at a time by a JSON POST to a search
 * endpoint, with pull-to-refresh, load-more and a popup that switches attributes. onCreate reads
 * the attribute id and title from the intent, initView binds the views, and initData wires the
 * refresh layout to requestValues, which builds the body and page URL and sends the request.
 * resultListener trims and extends the shared goods list, then binds a new adapter over it. The
 * page and goods fields are shared by requestValues, the listener, the refresh callbacks and the
 * popup, which resets both before calling initData again.
 */
package com.melvetia.commissionshop.Activity;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Attributebody;
import com.melvetia.commissionshop.entity.SearchEntity;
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

public class AttributeClassifyActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    /**
     * Sent wrapped in commas in the request body; replaced by the id of the attribute picked in
     * the popup.
     */
    private String goodsAttrId;
    private RecyclerView rlv_attributy;
    /**
     * Zero-based page index: the request offset is page * 20, and the listener trims goods from
     * that same offset before adding the response.
     */
    private int page = 0;
    private Context mContext;
    private MaterialRefreshLayout refresh_attributy;
    private CommonAdapter attributyAdapter;
    /**
     * Backing list for every adapter built in the listener and for the item click handler, so it
     * must stay the same instance and is only cleared or trimmed, never replaced.
     */
    List<SearchEntity.DataBean.GoodsListBean> goods = new ArrayList<>();
    private String content;
    private ImageButton ib_classify;
    private TextView tv_noneresult_attributy;
    /**
     * Every success drops the goods from the page's offset on before adding the response. The list
     * therefore holds every page loaded so far, and requestValues checks its size to decide whether
     * to advance the page.
     */
    private HttpListener<SearchEntity> resultListener = new HttpListener<SearchEntity>() {
        @Override
        public void onSucceed(int what, Response<SearchEntity> response) {
            refresh_attributy.finishRefresh();
            refresh_attributy.finishRefreshLoadMore();
            // Relies on goods holding at least page * 20 items, which requestValues keeps by
            // advancing page only after a full page. Example: with 47 goods on page 2, load-more
            // asks for offset 40 again; this clears items 40 to 46 and the response is appended in
            // their place.
            goods.subList(page * 20, goods.size()).clear();
            SearchEntity result = response.get();
            // Code 0 means success; any other code shows the server message and leaves goods
            // already trimmed.
            if (result.getCode() == 0) {
                List<SearchEntity.DataBean> bean = result.getData();
                // Each data entry appends its own goods list, so goods from several entries end up
                // in one list.
                for (SearchEntity.DataBean dataBean : bean) {
                    List<SearchEntity.DataBean.GoodsListBean> goodList = dataBean.getGoodsList();
                    // With several data entries, each one sets the visibility again, so the last
                    // entry decides whether the list or the empty text is shown; goods loaded
                    // before keep the list.
                    if (goods.isEmpty() && goodList.size() == 0) {
                        refresh_attributy.setVisibility(View.GONE);
                        tv_noneresult_attributy.setVisibility(View.VISIBLE);
                    } else {
                        refresh_attributy.setVisibility(View.VISIBLE);
                        tv_noneresult_attributy.setVisibility(View.GONE);
                    }
                    goods.addAll(goodList);
                    // The new adapter is built over the same goods instance, so the click
                    // handler below can index that list with the adapter position.
                    attributyAdapter = new CommonAdapter<SearchEntity.DataBean.GoodsListBean>(mContext, R.layout.item_searchresults, goods) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            // Applies AutoLayout sizing to each newly inflated row before it is
                            // bound.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, SearchEntity.DataBean.GoodsListBean goodsListBean) {
                            holder.setText(R.id.seatch_name, goodsListBean.getName());
                            holder.setText(R.id.seatch_price, "￥" + goodsListBean.getPrice());
                            holder.setText(R.id.seatch_lookCount, "人气 ：" + goodsListBean.getLookCount());
                            holder.setText(R.id.seatch_xiaoliang, "销量 ：" + goodsListBean.getXiaoliang());
                            holder.loadImageViewFromUrl(R.id.fziv_searchimg, new OSSThumbnail().bitmapOSS(goodsListBean.getImgs()), R.mipmap.tuijian);
                        }
                    };
                    rlv_attributy.setAdapter(attributyAdapter);
                    attributyAdapter.notifyDataSetChanged();
                    attributyAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // The position indexes goods directly because the adapter was built
                            // over this same list.
                            String id = goods.get(position).getJmGoodsId();
                            Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                }

            } else {
                // The page is not rolled back here, so the next load-more requests the same offset
                // again.
                Toast.show(mContext, result.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<SearchEntity> response) {
            // Both spinners are stopped because either pull-to-refresh or load-more may have
            // started this request.
            refresh_attributy.finishRefresh();
            refresh_attributy.finishRefreshLoadMore();
            // goods is left as it was, so after a failed load-more its size is still page * 20 and
            // the retry requests the same page.
            Toast.show(mContext, "网络请求失败");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attributeclassify);
        Intent intent = getIntent();
        goodsAttrId = intent.getStringExtra("goodsAttrId");
        content = intent.getStringExtra("content");
        // The application context is used for adapters, toasts and the popup, not the activity
        // itself.
        mContext = getApplicationContext();
        initView();
        initData();
    }

    private void initView() {
        ib_classify = (ImageButton) findViewById(R.id.ib_classify);
        ib_classify.setVisibility(View.VISIBLE);
        ib_classify.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        rlv_attributy = (RecyclerView) findViewById(R.id.rlv_attributy);
        refresh_attributy = (MaterialRefreshLayout) findViewById(R.id.refresh_attributy);
        tv_noneresult_attributy = (TextView) findViewById(R.id.tv_noneresult_attributy);
        tv_titlename.setText(content);
    }

    private void initData() {
        back.setOnClickListener(this);
        // initData also runs again after each popup pick, so the first request and the refresh
        // listener are set up again each time.
        requestValues();
        refresh_attributy.setLoadMore(true);
        refresh_attributy.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh starts over: clearing goods and resetting page makes
                // requestValues ask for offset 0.
                goods.clear();
                page = 0;
                requestValues();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                requestValues();
            }
        });

    }


    private void requestValues() {
        if (rlv_attributy != null) {
            rlv_attributy.setHasFixedSize(true);
        }
        // A new vertical layout manager is set on every request, including each load-more.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_attributy.setLayoutManager(manager);
        // Move on to the next page only when every page loaded came back full
        if (goods.size() == (page + 1) * 20) {
            page++;
        }
        Attributebody body = new Attributebody();
        // Example: an id of "3" is sent as ",3,".
        body.setGoodsAttrId("," + goodsAttrId + ",");
        body.setGoodsType("1");
        body.setCId("");
        body.setCname("");
        body.setShopId("");
        body.setHtmlTitle("");
        body.setContent("");
        body.setSortType("1");
        body.setGoodsSource("1");
        String value = JSON.toJSONString(body);
        // Offset then count in the path: on page 2 the URL ends in "40/20".
        String url = Constants.SEARCHRESULT + page * 20 + "/20";
        Logger.e(page);
        Request<SearchEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, SearchEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); // 使用HTTPS证书。
        }
        request.addHeader("Content-Type", "application/json");
        // The Authorization header carries a fixed JSON terminal marker rather than a per-user
        // value.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setDefineRequestBodyForJson(value);
        request(0, request, resultListener, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_classify:
                showPopupWindow();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the attribute picker each time it is opened. The order of the entries matters because
     * the picked position selects the id.
     */
    private void showPopupWindow() {
        final List<String> list = new ArrayList<>();
        list.add("闲置二手");
        list.add("礼品");
        list.add("库存积压");
        list.add("海外商品");
        list.add("特色农品");
        list.add("废旧");
        list.add("民族风");
        list.add("寄卖品");
        list.add("工厂直销");
        // Inflated without a parent, so the popup sets its own width and height next.
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popupwin_gridview, null);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(ib_classify);
        // The grid is looked up after the popup is shown; the adapter and click handler are
        // attached to the same content view.
        GridView gridview = contentView.findViewById(R.id.gv_gridview);
        com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter<String> adapter = new com.melvetia.commissionshop.ben.view.abslistview.
                CommonAdapter<String>(mContext, R.layout.item_gridview, list) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_name_classify, s);
            }
        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before initData, and page set back to the first, so the new attribute is
                // listed from its start.
                goods.clear();
                page = 0;
                tv_titlename.setText(list.get(position));
                // The id of the property the entry names, as the release screen numbers them.
                goodsAttrId = new String[]{"3", "6", "7", "8", "9", "12", "13", "14", "15"}[position];
                // Sends the request for the new attribute and registers the refresh listener
                // again.
                initData();
                popupWindow.dismiss();
            }
        });
    }
}
