/*
 * Shows a shop's goods in two grids inside a header-scrolling page. When the view is created it
 * reads the shop id from the arguments and finds the grids and empty-state labels. It then sends
 * two requests: a GET whose results fill the upper grid without prices, and a POST whose results
 * fill the lower grid with prices. Each response callback builds its own adapter, so the two grids
 * fill independently in whatever order the responses arrive. Both URLs need shopId, which is why
 * initView runs before initData.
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

public class DepositFargment extends HeaderViewPagerFragment {
    private Context context;
    /**
     * Shared by both response callbacks. After both have succeeded it holds whichever adapter was
     * built last, while each grid keeps its own.
     */
    private CommonAdapter jiMaiAllAdapter;
    private GridView gv_window;
    private GridView gv_all;

    private TextView tv_no;
    private TextView tv_no1;
    /**
     * Root of the inflated layout. getScrollableView also returns it, so it is null until
     * onCreateView has run.
     */
    private View scrollView;
    //店铺id
    private String shopId;

    /**
     * Builds a bare fragment with no arguments. Callers must still set a bundle holding "shopId",
     * or both request URLs end in the text null.
     */
    public DepositFargment newInstance() {
        return new DepositFargment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured here because the adapters created later in the callbacks need a context.
        context = getContext();
        scrollView = inflater.inflate(R.layout.fragment_commission, container, false);
        // Views must be looked up before initData, since the callbacks write straight into
        // gv_window, gv_all, tv_no and tv_no1.
        initView(scrollView);
        initData();
        return scrollView;
    }

    private void initView(View scrollView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments shopId stays null.
            this.shopId = bundle.getString("shopId");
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
        // The shop id is appended as is, so shop id 12 gives JIMAIRECOMMENDS followed by 12.
        String url = Constants.JIMAIRECOMMENDS + shopId;
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<JiMaiHangAllGoods>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        // The custom SSL context is applied only when the helper returns one; otherwise the
        // request keeps the library's default socket factory.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // Both requests send the same fixed JSON text in the Authorization header.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Both requests use what code 0, so the listener object, not the code, tells the two
        // responses apart.
        request(0, request, hotListener, false, false);
    }

    private HttpListener<JiMaiHangAllGoods> hotListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            // On an empty or missing list only the label is shown; the adapter below is still
            // built and attached.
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
                    // Only the first comma-separated image is shown, so "a.jpg,b.jpg" gives a.jpg.
                    // The length check covers input like ",", which split turns into an empty
                    // array, leaving image as the empty string.
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // The upper grid sets the price field to empty text. Its cells use the same
                    // item layout as the priced lower grid.
                    holder.setText(R.id.price, "");
                    // The thumbnail URL comes from OSSThumbnail, and R.mipmap.tuijian is the
                    // placeholder image.
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    // The listener goes on the image rather than the whole cell, so only taps on
                    // the picture open the details screen with the item's id.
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

        // Failures are ignored: no label is shown and the upper grid gets no adapter.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {
        }
    };

    /**
     * 即即买商铺所有商品
     */
    private void initJiMaiHrecommend() {
        // The path is the shop id followed by fixed segments 0, 0 and 8, so shop id 12 gives
        // JIMAIRECOMMEND followed by 12/0/0/8.
        String url = Constants.JIMAIRECOMMEND + shopId + "/0/0/" + 8;
        final Request<JiMaiHangAllGoods> request = new JavaBeanRequest<JiMaiHangAllGoods>(url, RequestMethod.POST, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Same what code as initHot, but the last flag passed here is true where initHot passes
        // false.
        request(0, request, jiMaiHangAllGoodsListener, false, true);
    }

    private HttpListener<JiMaiHangAllGoods> jiMaiHangAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();

            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            if (data == null || data.size() == 0) {
                /**
                 * 该商家没有任何商品
                 */
                tv_no1.setVisibility(View.VISIBLE);
                // Besides making the label visible, this also sets its text; tv_no keeps whatever
                // text its layout gives it.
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
                    // Prices get the full-width yuan sign, so a price of 25 shows as ￥25.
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
            // Only the lower grid gets this adapter.
            gv_all.setAdapter(jiMaiAllAdapter);
        }

        // Failures are ignored, so the lower grid stays empty and tv_no1 stays hidden.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {
        }
    };


    @Override
    public View getScrollableView() {
        // The inflated root is returned, which is null before onCreateView.
        return scrollView;
    }
}
