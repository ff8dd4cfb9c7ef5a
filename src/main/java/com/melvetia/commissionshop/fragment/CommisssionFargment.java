/*
 * Shows a shop's goods in two grids. On creation it reads the "shopId" argument, finds its views,
 * then sends two requests whose URLs append shopId to a base URL from Constants. The GET answer
 * fills gv_window through hotListener with no prices shown, and the POST answer fills gv_all
 * through jiMaiAllGoodsListener with a "￥" price. Both listeners build a CommonAdapter over the
 * returned list and store it in the shared jiMaiAllAdapter field, and tapping an item's image
 * opens GoodsDetailsActivity with that item's id. A null or empty list reveals tv_no or tv_no1
 * next to the grid.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter;
import com.melvetia.commissionshop.entity.JiMaiHangAllGoods;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

public class CommisssionFargment extends HeaderViewPagerFragment {


    /**
     * Root inflated from fragment_commission. onCreateView sets it and getScrollableView returns
     * it, so it is null until the view has been created.
     */
    private View scrollView;
    /**
     * Both listeners' onSucceed write this field, so it holds the adapter built last. Each grid
     * keeps its own adapter through setAdapter.
     */
    private CommonAdapter jiMaiAllAdapter;
    /**
     * Taken from getContext in onCreateView and used later, when a response arrives, to build the
     * adapters.
     */
    private Context context;
    private GridView gv_window;
    private GridView gv_all;
    private TextView tv_no;
    private TextView tv_no1;
    /**
     * Read from the "shopId" argument in initView. It stays null when the fragment has no
     * arguments bundle.
     */
    private String shopId;

    /**
     * This instance method returns a fresh fragment with no arguments set, so that fragment's
     * shopId stays unset unless setArguments is called on it.
     */
    public CommisssionFargment newInstance() {
        return new CommisssionFargment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Context and views must be set before initData, because the listeners use them once the
        // responses come back.
        context = getContext();
        scrollView = inflater.inflate(R.layout.fragment_commission, container, false);
        initView(scrollView);
        initData();
        return scrollView;
    }

    private void initView(View scrollView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getString("shopId");
        }
        gv_window = (GridView) scrollView.findViewById(R.id.gv_window);
        gv_all = (GridView) scrollView.findViewById(R.id.gv_all);
        tv_no = (TextView) scrollView.findViewById(R.id.tv_no);
        tv_no1 = (TextView) scrollView.findViewById(R.id.tv_no1);
    }

    private void initData() {
        initHot();
        initJiMaiHrecommend();

    }

    private void initHot() {
        // The shop id goes straight after the base URL with no separator added here.
        String url = Constants.JIMAIRECOMMENDS + shopId;
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        // When SSLContextUtil returns a context, its socket factory is used for this request. When
        // it returns null, no factory is set here.
        SSLContext tls = SSLContextUtil.getSSLContext();
        if (tls != null)
            request.setSSLSocketFactory(tls.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        // Both requests send this same fixed JSON text as the Authorization header.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Both requests pass what 0, so their answers are told apart by the listener object and
        // not by the what code.
        request(0, request, hotListener, false, false);
    }

    private void initJiMaiHrecommend() {
        // POST to the shop URL with a fixed "/0/0/8" suffix. No request body is set here.
        String url = Constants.JIMAIRECOMMEND + shopId + "/0/0/8";
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.POST, JiMaiHangAllGoods.class);
        SSLContext tls = SSLContextUtil.getSSLContext();
        if (tls != null)
            request.setSSLSocketFactory(tls.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, jiMaiAllGoodsListener, false, true);
    }


    private HttpListener<JiMaiHangAllGoods> hotListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            // A null or empty list only makes tv_no visible. The adapter is still built and
            // attached with that list, and nothing in this class hides tv_no again.
            if (data == null || data.size() == 0) {
                tv_no.setVisibility(View.VISIBLE);
            }
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                protected void onConvertViewCreated(View convertView) {
                    AutoUtils.autoSize(convertView);
                }

                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    // Only the first comma-separated image is shown: "a.jpg,b.jpg" gives "a.jpg".
                    // A value made only of commas, such as ",,", splits to an empty array because
                    // String.split drops trailing empty strings, so image stays empty.
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // This grid always shows an empty price.
                    holder.setText(R.id.price, "");
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    // Only a tap on the image, not on the whole cell, opens GoodsDetailsActivity,
                    // with the bean's id as the "id" extra.
                    imageView.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                            intent.putExtra("id", dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv_window.setAdapter(jiMaiAllAdapter);
        }

        // A failed request leaves gv_window without an adapter and shows nothing to the user.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };
    private HttpListener<JiMaiHangAllGoods> jiMaiAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoodsEntity = response.get();
            List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoodsEntity.getData();
            // Unlike tv_no, tv_no1 also gets its text set here.
            if (data == null || data.size() == 0) {
                tv_no1.setVisibility(View.VISIBLE);
                tv_no1.setText("该商家没有发布任何商品");

            }
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                protected void onConvertViewCreated(View convertView) {
                    AutoUtils.autoSize(convertView);
                }

                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // The price shows "￥" followed by whatever getPrice returns.
                    holder.setText(R.id.price, "￥" + dataBean.getPrice());
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    imageView.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                            intent.putExtra("id", dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv_all.setAdapter(jiMaiAllAdapter);
        }

        // On failure gv_all gets no adapter and tv_no1 stays hidden.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };

    /**
     * Overrides the base class hook by returning the root inflated in onCreateView.
     */
    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
