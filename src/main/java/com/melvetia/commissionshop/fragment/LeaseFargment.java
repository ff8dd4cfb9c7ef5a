/*
 * Shows a shop's goods in two grids: one is filled from a GET request built from the shop id, and
 * the other from a POST request that adds fixed path segments after the id. onCreateView reads the
 * shop id and finds the grids and empty-notice views before it fires both requests, so the id and
 * the views are set by the time either response comes back. Each listener builds its own adapter
 * over the returned list and shows its notice when the list is missing or empty. Tapping an image
 * opens the goods detail screen with that item's id. Both listeners write the same adapter field,
 * so after both responses it holds whichever adapter was built last.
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

public class LeaseFargment extends HeaderViewPagerFragment {

    private View scrollView;
    private Context context;
    private GridView gv_window;
    private GridView gv_all;
    private TextView tv_no;
    private TextView tv_no1;

    /**
     * Read from the "shopId" argument; it stays null when no arguments were given, and string
     * concatenation then puts the text null into both request URLs.
     */
    private String shopId;
    //精卖货的列表
    private CommonAdapter jiMaiAllAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is captured before the requests start because both listeners pass it to the
        // adapters they build.
        context = getContext();
        scrollView = inflater.inflate(R.layout.fragment_commission, container, false);
        // initView must run before initData, since the request URLs use shopId and the listeners
        // write to the views it looks up.
        initView(scrollView);
        initData();
        return scrollView;
    }
    /**
     * Returns the root view inflated in onCreateView, so this is null until that method has run.
     */
    @Override
    public View getScrollableView() {
        return scrollView;
    }

    /**
     * Builds a fresh fragment with no arguments, so a "shopId" bundle still has to be attached
     * before it is shown, or both URLs end in null.
     */
    public LeaseFargment newInstance() {
        return new LeaseFargment();
    }

    private void initView(View scrollView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            shopId = arguments.getString("shopId");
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

    //橱窗精卖货
    private void initHot() {
        // The id is appended straight after the constant, so a shop id of 12 adds just "12" and
        // any separator has to come from the constant itself.
        String url = Constants.JIMAIRECOMMENDS + shopId;

        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        // The custom socket factory is set only when the helper returns a context; otherwise the
        // request keeps its default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // The authorization header here is a fixed JSON string and is not built from the current
        // user or context.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Both requests use id 0, so they are told apart by their listeners, not by this id.
        request(0, request, hotListener, false, false);
    }

    //精卖货（所有货品）
    private void initJiMaiHrecommend() {

        // The shop id is followed by three fixed segments, so with shop id 12 the path ends in
        // "12/0/0/8".
        String url = Constants.JIMAIRECOMMEND + shopId + "/0/0/8";


        // Unlike initHot, this call uses POST and passes true as the last flag to the inherited
        // request method.
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.POST, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");

        request(0, request, jiMaiHangAllGoodsListener, false, true);
    }
    //橱窗精卖货监听
    private HttpListener<JiMaiHangAllGoods> hotListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods hangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = hangAllGoods.getData();
            // The notice is only ever made visible here; nothing in this class hides it again.
            if (data == null || data.size() == 0) {
                tv_no.setVisibility(View.VISIBLE);

            } else {

            }
            // The adapter is created in every success case, including when data is null or empty.
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                protected void onConvertViewCreated(View convertView) {
                    // Lets the auto-layout library rescale each cell view to the screen when it is
                    // created.
                    AutoUtils.autoSize(convertView);
                }

                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    String image = "";
                    // Only the first entry of the comma-separated image list is shown, so
                    // "a.jpg,b.jpg" gives "a.jpg".
                    String[] imgs = dataBean.getImgs().split(",");//根据，分隔
                    // split drops trailing empty strings, so a value made only of commas such as
                    // ",," gives a zero-length array and the image stays empty.
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }

                    holder.setText(R.id.title, dataBean.getName());
                    // The window grid clears the price text, while the full list shows the price
                    // prefixed with ￥.
                    holder.setText(R.id.price, "");
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView picture = holder.getView(R.id.img_icon2);
                    // The listener is attached to the image view, not the whole cell, so only taps
                    // on the picture open the detail screen.
                    picture.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                            // The item id is passed under the key "id".
                            intent.putExtra("id",dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv_window.setAdapter(jiMaiAllAdapter);


        }

        // Failures are ignored, so on a failed request the window grid gets no adapter and its
        // notice is not touched.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };

    private HttpListener<JiMaiHangAllGoods> jiMaiHangAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods hangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = hangAllGoods.getData();

            if (data == null || data.size() == 0) {
                // This listener also sets the notice text in code, while the window notice keeps
                // the text it already has.
                tv_no1.setVisibility(View.VISIBLE);
                tv_no1.setText("该商家没有发布任何商品");
            } else {

            }
            // This overwrites the shared adapter field, which may still hold the window grid's
            // adapter if that response came first.
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                protected void onConvertViewCreated(View convertView) {
                    AutoUtils.autoSize(convertView);
                }

                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    String image = "";
                    String[] imgs = dataBean.getImgs().split(",");//根据，分隔
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // A price of 99 shows as "￥99".
                    holder.setText(R.id.price, "￥" + dataBean.getPrice());
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView picture = holder.getView(R.id.img_icon2);
                    picture.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                            intent.putExtra("id",dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }
            };
            gv_all.setAdapter(jiMaiAllAdapter);
        }

        // Failures are ignored here too, so the full grid is left without an adapter.
        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };



}
