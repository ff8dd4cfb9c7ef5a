/*
 * Shows two grids of a shop's goods inside a header-pager page, both keyed by the shopId taken
 * from the fragment arguments. The recommended grid is filled by a GET, and the all-goods grid is
 * filled by a POST. onCreateView binds the views, reads shopId and fires both requests at once.
 * Each listener builds its own adapter over the returned list and shows a placeholder text when
 * the list is null or empty. Tapping an item image opens the goods detail screen with that item's
 * id.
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

public class ReplacementFargment extends HeaderViewPagerFragment {
    private View scrollView;
    private Context context;
    private GridView gv_all, gv_window;
    /**
     * Both listeners overwrite this field with their own adapter, so it holds whichever response
     * arrived last. Each grid keeps its own adapter reference either way.
     */
    private CommonAdapter jiMaiAllAdapter;
    /**
     * Set only in initView from the arguments. Without arguments it stays null, and string
     * concatenation then puts "null" into both URLs.
     */
    private String shopId;
    private TextView tv_no, tv_no1;


    /**
     * An instance method that returns a new fragment with no arguments, so that fragment's shopId
     * stays unset unless the caller adds arguments.
     */
    public ReplacementFargment newInstance() {
        return new ReplacementFargment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        scrollView = inflater.inflate(R.layout.fragment_commission, container, false);
        initView(scrollView);
        // Must follow initView, because both requests read shopId and their listeners write to the
        // views found there.
        initData();
        return scrollView;
    }

    private void initView(View scrollView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopId = bundle.getString("shopId");
        }
        gv_window = (GridView) scrollView.findViewById(R.id.gv_window);//酷店推荐
        gv_all = (GridView) scrollView.findViewById(R.id.gv_all);//全部商品
        tv_no = (TextView) scrollView.findViewById(R.id.tv_no);//酷店推荐中无商品
        tv_no1 = (TextView) scrollView.findViewById(R.id.tv_no1);//店铺中全部商品无商品

    }

    private void initData() {
        initHot();
        initJiMaiHrecommend();

    }

    private void initHot() {
        String url = Constants.JIMAIRECOMMENDS + shopId;
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // The result arrives asynchronously in hotListener.
        request(0, request, hotListener, false, false);
    }

    //店铺热推
    private HttpListener<JiMaiHangAllGoods> hotListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            final List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            // A null or empty list shows tv_no but still goes on to build and attach an adapter
            // over the same list.
            if (data == null || data.size() == 0) {
                tv_no.setVisibility(View.VISIBLE);
            }
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    // Only the first comma-separated image is shown: "a.jpg,b.jpg" gives "a.jpg".
                    // Splitting an empty string still yields one empty element, so image becomes
                    // "".
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // This grid always shows an empty price, unlike the all-goods grid.
                    holder.setText(R.id.price, "");

                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);

                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    imageView.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context is read from the fragment at click time, not taken from
                            // the stored context field.
                            Intent intent = new Intent(ReplacementFargment.this.getContext(), GoodsDetailsActivity.class);
                            intent.putExtra("id", dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                protected void onConvertViewCreated(View convertView) {
                    // Each newly created cell view is scaled by AutoUtils before it is reused.
                    AutoUtils.autoSize(convertView);
                }
            };
            gv_window.setAdapter(jiMaiAllAdapter);
        }

        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };

    //店铺内的全部商品
    private void initJiMaiHrecommend() {
        // The URL is shopId followed by the fixed segments "/0/0/8", so shopId 42 gives
        // JIMAIRECOMMEND + "42/0/0/8".
        String url = Constants.JIMAIRECOMMEND + shopId + "/" + "0" + "/0" + "/8";
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.POST, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Unlike initHot, this passes true as the last flag to the base request method.
        request(0, request, jiMaiHangAllGoodsListener, false, true);
    }

    private HttpListener<JiMaiHangAllGoods> jiMaiHangAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {

        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            final JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            if (data == null || data.size() == 0) {
                tv_no1.setVisibility(View.VISIBLE);
                // Only tv_no1 gets its text set in code. tv_no shows whatever text its layout
                // holds.
                tv_no1.setText("该商家没有发布任何商品");
            }
            jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(context, R.layout.tab_one_gridview, data) {
                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // Prices get a currency prefix, so 99 shows as "￥99".
                    holder.setText(R.id.price, "￥" + dataBean.getPrice());

                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    imageView.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReplacementFargment.this.getContext(), GoodsDetailsActivity.class);
                            intent.putExtra("id", dataBean.getId());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                protected void onConvertViewCreated(View convertView) {
                    AutoUtils.autoSize(convertView);
                }
            };
            gv_all.setAdapter(jiMaiAllAdapter);

        }

        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };

    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
