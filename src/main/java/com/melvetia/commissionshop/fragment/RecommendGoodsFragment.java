/*
 * Shows one shop's recommended goods in a grid, using the shop id passed in the fragment
 * arguments. onCreateView reads the arguments and finds the views, then sends a GET request for
 * that shop's recommendations. The listener shows a notice when the list is empty and binds each
 * item's name and first image to a grid cell. Tapping an image opens the goods detail screen. The
 * inflated root view is kept so that getScrollableView can return it to the header pager.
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

public class RecommendGoodsFragment extends HeaderViewPagerFragment {
    private Context mContext;
    /**
     * Root layout, kept so that getScrollableView returns it.
     */
    private View view;
    private GridView gv_window;
    /**
     * Stays null when no arguments were passed, and is then appended to the URL as it is.
     */
    private String shopId;
    private TextView tv_no;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recommendgoods, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // The host activity is the context for the adapter and image loading.
        mContext = getActivity();
        Bundle bundle = this.getArguments();
        if(bundle != null){
            shopId = bundle.getString("shopId");
        }
        gv_window = (GridView)view.findViewById(R.id.gv_window);
        tv_no = (TextView)view.findViewById(R.id.tv_no);
    }

    private void initData() {
        initJiMaiHrecommend();
    }

    private void initJiMaiHrecommend() {
        // The shop id is appended straight to the base path without a separator, so the constant
        // must end where the id belongs.
        String url = Constants.JIMAIRECOMMENDS+shopId;
        Request<JiMaiHangAllGoods> request = new JavaBeanRequest<>(url, RequestMethod.GET, JiMaiHangAllGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // A fixed terminal header is sent instead of the user's stored credentials, and no session
        // cookie is added.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, jiMaiHangAllGoodsListener, false, true);
    }

    private HttpListener<JiMaiHangAllGoods> jiMaiHangAllGoodsListener = new HttpListener<JiMaiHangAllGoods>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangAllGoods> response) {
            JiMaiHangAllGoods jiMaiHangAllGoods = response.get();
            List<JiMaiHangAllGoods.DataBean> data = jiMaiHangAllGoods.getData();
            // The empty-state notice only becomes visible here; the adapter is still set
            // afterwards with the same possibly empty data.
            if(data == null || data.size() == 0){
                tv_no.setVisibility(View.VISIBLE);
                tv_no.setText("店家还没发布，请您移步店铺瞅瞅");
            }
            CommonAdapter jiMaiAllAdapter = new CommonAdapter<JiMaiHangAllGoods.DataBean>(mContext, R.layout.tab_one_gridview, data) {
                @Override
                protected void onConvertViewCreated(View convertView) {
                    AutoUtils.autoSize(convertView);
                }

                @Override
                public void convert(ViewHolder holder, final JiMaiHangAllGoods.DataBean dataBean) {
                    // Images arrive as one comma-separated string, and only the first entry is
                    // shown; "a.jpg,b.jpg" shows a.jpg.
                    String[] imgs = dataBean.getImgs().split(",");
                    String image = "";
                    // If the split yields no entries, image stays the empty string set above.
                    if (imgs.length > 0) {
                        image = imgs[0];
                    }
                    holder.setText(R.id.title, dataBean.getName());
                    // The price field is always set blank in this grid.
                    holder.setText(R.id.price, "");
                    // The first image is loaded through its thumbnail address, and
                    // R.mipmap.tuijian is the placeholder.
                    holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                    FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                    // Only the image is clickable, and it opens the detail screen for this item's
                    // id.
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

        @Override
        public void onFailed(int what, Response<JiMaiHangAllGoods> response) {

        }
    };

    @Override
    public View getScrollableView() {
        return view;
    }
}
