/*
 * Shows one consignment shop: it reads a shop id from the launching intent, builds eight tab
 * fragments that each receive that id, and fetches the shop's header details over HTTPS. onCreate
 * runs the steps in a fixed order: first the views and pager, then the header request, then the
 * tab strip, which binds to the pager built earlier. The request's listener fills in the name,
 * counters, rating and circular logo when the reply code is zero. Otherwise it shows the server
 * message as a toast. Tab titles and pager pages are matched by index, so both lists must stay in
 * the same order.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.ExamplePagerAdapter;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.JiMaiHangEntity;
import com.melvetia.commissionshop.fragment.BazaarFargment;
import com.melvetia.commissionshop.fragment.CommisssionFargment;
import com.melvetia.commissionshop.fragment.CustomizationFargment;
import com.melvetia.commissionshop.fragment.DepositFargment;
import com.melvetia.commissionshop.fragment.FastConvertFargment;
import com.melvetia.commissionshop.fragment.LeaseFargment;
import com.melvetia.commissionshop.fragment.PresellFargment;
import com.melvetia.commissionshop.fragment.ReplacementFargment;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 寄卖行详情页面
 */
public class CommissionShop extends BaseBackActivity implements View.OnClickListener {

    /**
     * Application context, used for the toast and the tab navigator; onCreate sets it before any
     * other step uses it.
     */
    private Context context;
    private ImageButton ib_back;
    private TextView tv_jmh_name;
    private TextView tv_jmh_lookCount;
    private TextView tv_jmh_collectCount;
    private TextView tv_jmh_haopinglv;
    //寄卖行店铺id
    private String shopId;
    private FrescoZoomImageView fziv_jmh_logo;

    private ViewPager view_pager;
    /**
     * Pager pages in display order; the page at index i is shown under title i of CHANNELS.
     */
    private List<HeaderViewPagerFragment> fragment;
    private CommisssionFargment commisssionFargment;       //寄卖
    private PresellFargment presellFargment;               //预售
    private CustomizationFargment customizationFargment;   //定制
    private LeaseFargment mLeaseFargment;                  //出租
    private ReplacementFargment mReplacementFargment;      //置换
    private DepositFargment mDepositFargment;              //存管
    private BazaarFargment mBazaarFargment;                //义卖
    private FastConvertFargment mFastConvertFargment;              //快兑


    /**
     * Tab titles. Their order must match the order in which fragments are added to the pager list,
     * because the tab at index 2 calls setCurrentItem(2) and so opens the third added fragment,
     * the customization one.
     */
    private static final String[] CHANNELS = new String[]{"寄卖", "预售", "定制", "租赁", "置换",
            "存管", "义卖", "快兑"};
    /**
     * Fixed-size list view over CHANNELS; it sets the tab count (eight) and each tab's text.
     */
    private List<String> mList = Arrays.asList(CHANNELS);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        context = getApplicationContext();
        // Read before initView, since every fragment bundle and the info URL carry this id; if the
        // extra is absent it is null, and string concatenation in initData then makes the URL end
        // in the text null.
        shopId = getIntent().getStringExtra("shopId");
        // initView must run before initData, because the response listener writes into the text
        // views found there. It must also run before initMagicIndicator, which binds to
        // view_pager.
        initView();
        initData();
        //初始化滑动指示  MagicIndicator
        initMagicIndicator();
    }

    private void initView() {
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        tv_jmh_name = (TextView) findViewById(R.id.tv_jmh_name);
        tv_jmh_lookCount = (TextView) findViewById(R.id.tv_jmh_lookCount);
        tv_jmh_collectCount = (TextView) findViewById(R.id.tv_jmh_collectCount);
        tv_jmh_haopinglv = (TextView) findViewById(R.id.tv_jmh_haopinglv);
        fziv_jmh_logo = (FrescoZoomImageView) findViewById(R.id.fziv_jmh_logo);


        //初始化viewpager，fragment
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        //寄卖
        commisssionFargment = new CommisssionFargment().newInstance();
        // Each fragment gets its own Bundle holding the same shopId, so each page can load this
        // shop's data on its own.
        Bundle bd = new Bundle();
        bd.putString("shopId", shopId);
        commisssionFargment.setArguments(bd);
        //定制
        customizationFargment = new CustomizationFargment().newInstance();
        Bundle bd1 = new Bundle();
        bd1.putString("shopId", shopId);
        customizationFargment.setArguments(bd1);
        //预售
        presellFargment = new PresellFargment().newInstance();
        Bundle bd2 = new Bundle();
        bd2.putString("shopId", shopId);
        presellFargment.setArguments(bd2);
        //出租
        mLeaseFargment = new LeaseFargment().newInstance();
        Bundle bd3 = new Bundle();
        bd3.putString("shopId", shopId);
        mLeaseFargment.setArguments(bd3);
        //置换
        mReplacementFargment = new ReplacementFargment().newInstance();
        Bundle bd4 = new Bundle();
        bd4.putString("shopId", shopId);
        mReplacementFargment.setArguments(bd4);
        //存管
        mDepositFargment = new DepositFargment().newInstance();
        Bundle bd5 = new Bundle();
        bd5.putString("shopId", shopId);
        mDepositFargment.setArguments(bd5);
        //义卖
        mBazaarFargment = new BazaarFargment().newInstance();
        Bundle bd6 = new Bundle();
        bd6.putString("shopId", shopId);
        mBazaarFargment.setArguments(bd6);
        //快兑
        mFastConvertFargment = new FastConvertFargment().newInstance();
        Bundle bd7 = new Bundle();
        bd7.putString("shopId", shopId);
        mFastConvertFargment.setArguments(bd7);


        // The add order here, not the field or creation order, sets page positions: customization
        // is created before presell but added third, to line up with its CHANNELS title.
        fragment = new ArrayList<>();
        fragment.add(commisssionFargment);
        fragment.add(presellFargment);
        fragment.add(customizationFargment);
        fragment.add(mLeaseFargment);
        fragment.add(mReplacementFargment);
        fragment.add(mDepositFargment);
        fragment.add(mBazaarFargment);
        fragment.add(mFastConvertFargment);
        // Hands the list to the adapter together with the activity's support fragment manager,
        // which hosts the pages.
        view_pager.setAdapter(new ExamplePagerAdapter(getSupportFragmentManager(), fragment));

    }


    /**
     * 获取寄卖行基本信息
     */

    private void initData() {

        // The shop id is appended directly to the base info path, with no separator or encoding.
        String url = Constants.JIMAIHANGINFO + shopId;
        Request<JiMaiHangEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST,
            JiMaiHangEntity.class);
        //使用HTTPS需要加下面这句代码
        final SSLContext sslContext = SSLContextUtil.getSSLContext();
        // getSSLContext may return null; in that case the request keeps its default socket
        // factory.
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // Authorization carries a fixed JSON literal naming the terminal, not a per-user token.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");

        // Sends the request through the base activity's request helper with what code 0; the
        // listener below receives the reply.
        request(0, request, jiMaiHangEntityHttpListener, false, true);
    }


    private HttpListener<JiMaiHangEntity> jiMaiHangEntityHttpListener = new HttpListener<JiMaiHangEntity>() {
        @Override
        public void onSucceed(int what, Response<JiMaiHangEntity> response) {
            JiMaiHangEntity jiMaiHangEntity = response.get();
            // Only code 0 counts as success; any other code shows the server's msg as a toast and
            // leaves the header unchanged.
            if (jiMaiHangEntity.getCode() == 0) {
                List<JiMaiHangEntity.DataBean> bean = jiMaiHangEntity.getData();

                // Every entry overwrites the same header views, so with several entries the last
                // one wins, and an empty list leaves the layout defaults in place.
                for (JiMaiHangEntity.DataBean data : bean) {
                    tv_jmh_name.setText(data.getName());
                    tv_jmh_lookCount.setText("人气：" + data.getLookCount());
                    tv_jmh_collectCount.setText("被收藏：" + data.getCollectCount());
                    tv_jmh_haopinglv.setText(data.getHaopinglv() + "%");
                    // The logo URL passes through OSSThumbnail first, with touxiang as the
                    // fallback drawable, and the view is then made circular.
                    fziv_jmh_logo.loadView(new OSSThumbnail().bitmapOSS(data.getLogo()), R.drawable.touxiang);
                    fziv_jmh_logo.asCircle();
                }
            } else {
                Toast.show(context, jiMaiHangEntity.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<JiMaiHangEntity> response) {
        }
    };


    /**
     * 初始化滑动指示
     */
    private void initMagicIndicator() {
        MagicIndicator mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // Built with the application context stored in onCreate rather than with the activity
        // itself.
        CommonNavigator mCommonNavigator = new CommonNavigator(context);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns eight for the fixed CHANNELS list; the null check would give zero tabs
                // if mList were unset.
                return mList == null ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView mSimplePagerTitleView = new SimplePagerTitleView(context);
                // Unselected titles use the comment_divider colour and selected ones white,
                // matching the white underline indicator.
                mSimplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.comment_divider));
                mSimplePagerTitleView.setSelectedColor(Color.WHITE);
                mSimplePagerTitleView.setText(mList.get(index));
                mSimplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click handler can capture it; tapping the tab at
                        // index 3 switches the pager to page 3.
                        view_pager.setCurrentItem(index);
                    }
                });
                return mSimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator mLinePagerIndicator = new LinePagerIndicator(context);
                mLinePagerIndicator.setColors(Color.WHITE);
                return mLinePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding keeps the indicator and pager in step both ways: swipes move the underline, and
        // tab taps move the pager through the handler above.
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
