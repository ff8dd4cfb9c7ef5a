/*
 * Shows two product grids for one shop: a GET request fills gv_window and a POST request fills
 * gv_all, and onCreateView sends both once the views are bound. The shop id comes from the
 * fragment arguments and is appended to both URLs, so initView must run before initData. Each
 * listener builds its own adapter and shows a hint when its list is null or empty. Tapping an
 * item's image opens GoodsDetailsActivity with the item id. Both listeners write the shared
 * jiMaiAllAdapter field, which ends up holding whichever adapter was built last.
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

public class BazaarFargment extends HeaderViewPagerFragment {
    /**
     * Root view inflated in onCreateView, which getScrollableView also returns.
     */
    private View scrollView;
    private Context context;
    private GridView gv_window, gv_all;
    private TextView tv_no, tv_no1;
    /**
     * Both listeners assign this field, so it holds only the adapter built by whichever response
     * arrived last.
     */
    private CommonAdapter jiMaiAllAdapter;
    private String shopId;

    /**
     * Instance method that returns a new fragment with no arguments, so shopId stays null in it
     * unless arguments are set before it is shown.
     */
    public BazaarFargment newInstance() {
        return new BazaarFargment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is taken here, before the listeners need it to build their adapters.
        context = getContext();
        scrollView = inflater.inflate(R.layout.fragment_commission, container, false);
        initView(scrollView);
        initData();
        return scrollView;
    }


    /**
     * 初始化控件
     */
    private void initView(View scrollView) {
        // Without arguments shopId stays null, and string concatenation then writes the text null
        // into both URLs.
        Bundle bundle = getArguments();
        if (null != bundle) {
            shopId = bundle.getString("shopId");
        }
        gv_window = (GridView) scrollView.findViewById(R.id.gv_window);
        gv_all = (GridView) scrollView.findViewById(R.id.gv_all);
        tv_no = (TextView) scrollView.findViewById(R.id.tv_no);
        tv_no1 = (TextView) scrollView.findViewById(R.id.tv_no1);
    }

    @Override
    public View getScrollableView() {
        // Hands the whole inflated root to the base class as the scrollable view.
        return scrollView;
    }
    private void initData() {
        initHot();
        initJiMaiHrecommend();
    }
    private void initHot() {
        // The GET path is JIMAIRECOMMENDS followed directly by the shop id, with no separator
        // added here.
        String url = Constants.JIMAIRECOMMENDS + shopId;
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<JiMaiHangAllGoods>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null)
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // The response goes to hotListener, which fills gv_window.
        request(0, request, hotListener, false, false);
    }

    private void initJiMaiHrecommend() {
        // The shop id is followed by the fixed segments /0/0/8, all joined as one path.
        String url = Constants.JIMAIRECOMMEND + shopId + "/0/0" + "/8";
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<JiMaiHangAllGoods>(url, RequestMethod.POST, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null)
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // The response goes to jiMaiHangAllGoodsListener, which fills gv_all.
        request(0, request, jiMaiHangAllGoodsListener, false, true);
    }

    private HttpListener<JiMaiHangAllGoods> hotListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
             // A null or empty list only reveals tv_no with its layout text; the adapter below is
             // still created over the same data.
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
                    // Only the first comma-separated image is shown. Example: a.jpg,b.jpg gives
                    // a.jpg, while a value made only of commas splits to an empty array, so the
                    // length check leaves image empty.
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // This grid blanks the price field, while gv_all shows the price.
                    holder.setText(R.id.price, "");
                    // R.mipmap.tuijian is the fallback image passed to the holder.
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    final FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    // Only a tap on the image, not on the whole cell, opens the goods detail
                    // screen with this item's id.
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

        // Failures are ignored: no hint is shown and gv_window keeps whatever adapter it had.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {


        }
    };

    private HttpListener<JiMaiHangAllGoods> jiMaiHangAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();

            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            if (data == null || data.size() == 0) {
                // Unlike tv_no, this hint also gets its text set here.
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
                    // This grid shows the price with a ￥ prefix.
                    holder.setText(R.id.price, "￥" + dataBean.getPrice());
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    final FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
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
            // Replaces any earlier adapter on gv_all, and jiMaiAllAdapter now points to this one.
            gv_all.setAdapter(jiMaiAllAdapter);

        }

        // Failures are ignored here too, so gv_all stays as it was and no hint appears.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };
}
