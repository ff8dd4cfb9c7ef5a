/*
 * Lists consignment shops page by page for one business type and lets the user switch type from a
 * popup grid. onCreate reads the type and title from the Intent, then initData starts the first
 * fetch and wires pull-to-refresh and load-more to getAllData. getAllData works out the page from
 * how many items the shared data list holds and posts a JSON filter for 8 items at that offset.
 * jiMaiHangHttpListener trims data back to the start of that page, appends the response and
 * rebuilds the adapter over the same list. Refresh and a category pick both clear data and reset
 * page to 0 before fetching again.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.JiMaiHangListEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class AllJimaiActivity extends BaseBackActivity implements View.OnClickListener {
    private RecyclerView rlv_jmhalllit;
    private CommonAdapter jimaiAllAdapter;
    private Context mContext;
    private String title;
    private String businessType;
    private ImageButton ib_classify;
    private TextView tv_jahall_back;
    private TextView tv_title, tv_noneresult_jmhall;
    private MaterialRefreshLayout refresh_jmlist;
    private String results;
    /**
     * Index of the page most recently requested; getAllData sends page * 8 as the offset and
     * onSucceed trims data from that same offset, so both must see the same value.
     */
    private int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alljimai);
        // The application context is used for the adapters, the Toasts and the Intents started
        // from the list.
        mContext = getApplicationContext();
        Intent intent = getIntent();
        businessType = intent.getStringExtra("businessType");
        results = intent.getStringExtra("results");
        // The title text comes from the "result" extra, while "results" is only stored in its own
        // field.
        title = intent.getStringExtra("result");
        initView();
        initData();
    }

    private void initView() {
        ib_classify = (ImageButton) findViewById(R.id.ib_classify);
        ib_classify.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_jahall_back = (TextView) findViewById(R.id.tv_jahall_back);
        refresh_jmlist = (MaterialRefreshLayout) findViewById(R.id.refresh_jmlist);

        rlv_jmhalllit = (RecyclerView) findViewById(R.id.rlv_jmhalllit);
        tv_noneresult_jmhall = (TextView) findViewById(R.id.tv_noneresult_jmhall);
        //返回的监听事件
        tv_jahall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs from onCreate and again after a category is picked, so each call starts a fetch and
     * registers a fresh refresh listener on the same layout.
     */
    private void initData() {
        getAllData();
        refresh_jmlist.setLoadMore(true);
        refresh_jmlist.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The list is emptied and the adapter told at once, so rows that point at removed
                // items are not bound before the new response arrives.
                data.clear();
                if (jimaiAllAdapter != null) {
                    jimaiAllAdapter.notifyDataSetChanged();
                }
                // Resetting page first means getAllData asks for offset 0, because an empty list
                // never equals (0 + 1) * 8.
                page = 0;
                getAllData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load more does not advance the page itself; getAllData moves it forward only
                // when the last page came back full.
                getAllData();
            }
        });
    }

    private void getAllData() {
        if (rlv_jmhalllit != null) {
            //设置固定大小 默认的
            rlv_jmhalllit.setHasFixedSize(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        //设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // the list keeps its layout manager, so loading more keeps the scroll position
        if (rlv_jmhalllit.getLayoutManager() == null) {
            rlv_jmhalllit.setLayoutManager(layoutManager);
        }
        // when every page loaded so far is full (8 items each), the next request fetches the following page
        if (data.size() == (page + 1) * 8) {
            page += 1;
        }
        // Example: 8 items loaded gives page 1 and offset 8; if that reply held 5, data has 13, 13
        // is not 16, so the next load more asks for offset 8 again and the reply replaces those 5.
        String refreshUrl = Constants.JIMAIHANGLIST + page * 8 + "/8";
        Request<JiMaiHangListEntity> jiMaiHangListEntityRequest = new JavaBeanRequest<JiMaiHangListEntity>(refreshUrl,
                RequestMethod.POST, JiMaiHangListEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            jiMaiHangListEntityRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        jiMaiHangListEntityRequest.addHeader("Content-Type", "application/json");
        // The Authorization header here is a fixed terminal value, with no session cookie.
        jiMaiHangListEntityRequest.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Every filter is sent empty except type, sortType and the current businessType, which is
        // pasted into the JSON text as it is.
        jiMaiHangListEntityRequest.setDefineRequestBodyForJson("{\n" +
                "\"name\": \"\",\n" +
                "\"shopId\": \"\",\n" +
                "\"goodsCategoryId\": \"\",\n" +
                "\"isFarm\": \"\",\n" +
                "\"isForeign\": \"\",\n" +
                "\"countryId\": \"\",\n" +
                "\"provinceId\": \"\",\n" +
                "\"cityId\": \"\",\n" +
                "\"countyId\": \"\",\n" +
                "\"type\": \"1\",\n" +
                "\"businessType\": \"" + businessType + "\",\n" +
                "\"industryCategoryId\": \"\",\n" +
                "\"sortType\": \"1\"\n" +
                "}");
        request(0, jiMaiHangListEntityRequest, jiMaiHangHttpListener, false, true);
    }

    private HttpListener<JiMaiHangListEntity> jiMaiHangHttpListener = new HttpListener<JiMaiHangListEntity>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangListEntity> response) {
            // Both indicators are stopped because the same listener serves refresh and load more.
            refresh_jmlist.finishRefresh();
            refresh_jmlist.finishRefreshLoadMore();
            JiMaiHangListEntity jiMaiHang = response.get();
            // keep the earlier pages, replace this one
            data.subList(page * 8, data.size()).clear();
            if (jiMaiHang.getCode() == 0) {
                List<JiMaiHangListEntity.DataBean> shops = jiMaiHang.getData();
                // The empty view is shown only when nothing is kept from earlier pages and this
                // reply is also empty; an empty later page leaves the list visible.
                if (data.isEmpty() && shops.size() == 0) {
                    refresh_jmlist.setVisibility(View.GONE);
                    tv_noneresult_jmhall.setVisibility(View.VISIBLE);
                } else {
                    refresh_jmlist.setVisibility(View.VISIBLE);
                    tv_noneresult_jmhall.setVisibility(View.GONE);
                }
                data.addAll(shops);
                // A new adapter is built on every reply, but it wraps the same data list, so the
                // click handler and the trimming above always act on what is displayed.
                jimaiAllAdapter = new CommonAdapter<JiMaiHangListEntity.DataBean>(mContext, R.layout.item_alljimailist,
                        data) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        //item布局适配
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;

                    }

                    @Override
                    public void convert(ViewHolder holder, JiMaiHangListEntity.DataBean dataBean) {
                        holder.setText(R.id.tv_jmhallname, dataBean.getName());
                        String industryCategory = dataBean.getIndustryCategory();
                        if (industryCategory == null) {
                            industryCategory = "";
                        }
                        // A missing category becomes an empty string so that replace never runs on
                        // null, and "&nbsp;" entities are turned into tabs for display.
                        holder.setText(R.id.tv_jmhall_industryCategory, "主营：" + industryCategory.replace("&nbsp;", "\t"));
                        holder.setText(R.id.tv_jmhall_areaName, "所在地区 ：" + dataBean.getAreaName());
                        holder.setText(R.id.tv_jmhall_lookCount, "人气：" + dataBean.getLookCount());
                        holder.setText(R.id.tv_jmhall_limitCount, "商品：" + dataBean.getLimitCount());
                        holder.loadImageViewFromUrl(R.id.flv_jmhalllist, new OSSThumbnail().bitmapOSS(dataBean
                                .getImg()), R.mipmap.tuijian);

                    }
                };
                // swapAdapter with false installs the new adapter without removing and recycling
                // the views already on screen.
                rlv_jmhalllit.swapAdapter(jimaiAllAdapter, false);

                jimaiAllAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                        Intent intent = new Intent(mContext, CommissionShop.class);
                        // Position indexes straight into data, the list backing the current
                        // adapter, to get the shopId passed to CommissionShop.
                        intent.putExtra("shopId", data.get(position).getShopId());
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        return false;
                    }
                });

            } else {
                Toast.show(mContext, jiMaiHang.getMsg());
            }
        }

        // On failure the data list and page are left unchanged, so the next load more repeats the
        // same offset.
        @Override
        public void onFailed(int what, Response<JiMaiHangListEntity> response) {
            refresh_jmlist.finishRefresh();
            refresh_jmlist.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };

    /**
     * The one list shared by paging, the adapters, the item click handler and the category reset.
     */
    List<JiMaiHangListEntity.DataBean> data = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_classify:
                showPopupWindow();
                break;
        }
    }

    /**
     * Builds a new popup on each tap of the classify button; labels and codes are matched only by
     * array index.
     */
    private void showPopupWindow() {
        final List<String> list = new ArrayList<>();
        list.add("工厂直营店");
        list.add("闲置物品店");
        list.add("奢侈品店");
        list.add("文化艺术店");
        list.add("收藏馆");
        list.add("礼品店");
        list.add("库存积压店");
        list.add("洋货行");
        list.add("农品行");
        list.add("资产交易服务店");
        list.add("大宗资产服务店");
        list.add("废旧回收店");
        list.add("民族特色");
        list.add("寄卖行");
        // the business codes of the labels above, in the same order (the home entries send 1, 3, 4, 5, 9 and 15)
        final String[] codes = {"1", "3", "4", "2", "6", "7", "5", "9", "8", "10", "11", "12", "13", "15"};
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popupwin_gridview, null);
        final PopupWindow popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The popup is anchored below the classify button, fills the width and closes on a touch
        // outside it.
        popupWindow.showAsDropDown(ib_classify);
        GridView gridview = (GridView) contentView.findViewById(R.id.gv_gridview);
        com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter<String> adapter =
                new com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter<String>(mContext,
                        R.layout.item_gridview, list) {

            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.tv_name_classify, s);
            }
        };
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener
                () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data.clear();
                if (jimaiAllAdapter != null) {
                    jimaiAllAdapter.notifyDataSetChanged();
                }
                page = 0;
                tv_title.setText(list.get(position));
                // codes must stay the same length and order as list, or a label would send another
                // type or index out of range.
                businessType = codes[position];
                title = "";
                // initData fetches the first page of the new type with page already 0 and data
                // empty.
                initData();
                popupWindow.dismiss();

            }
        });
    }

}
