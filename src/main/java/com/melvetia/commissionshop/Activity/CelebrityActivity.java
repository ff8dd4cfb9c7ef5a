/*
 * Shows a celebrity's page: the name, round avatar and three tabs, using the shop id, user id,
 * name, avatar address and link passed in the launching Intent. onCreate first copies those extras
 * into fields, then builds the views and one fragment per tab, each handed a single extra through
 * its arguments, then wires a tab strip to the ViewPager. That order is required, because initView
 * reads the extra fields and initMagicIndicator uses mContext and view_pager, which the earlier
 * steps set. The shop button opens CommissionShop with the same shop id, and the back button
 * closes the page.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.ExamplePagerAdapter;
import com.melvetia.commissionshop.fragment.CelebrityFragment;
import com.melvetia.commissionshop.fragment.FeelingsExperiencesFragment;
import com.melvetia.commissionshop.fragment.RecommendGoodsFragment;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * 名人专馆页面
 */

public class CelebrityActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Pages in display order; index i must match title i in CHANNELS, because tapping title i
     * selects page i.
     */
    private List<HeaderViewPagerFragment> fragment;
    private CelebrityFragment mCelebrityFragment;
    private FeelingsExperiencesFragment mFeelingsExperiencesFragment;
    private RecommendGoodsFragment mRecommendGoodsFragment;

    /**
     * Set once in celebrityInfo from Intent extras; any of these is null if the caller did not
     * supply it.
     */
    private String shopId;
    private String userId;
    private String celebrityName;
    private String celebrityHeadimg;
    private String linkUrl;

    /**
     * Application context saved in celebrityInfo; it builds the tab navigator and the Intent for
     * the shop page, so it must be set before either runs.
     */
    private Context mContext;

    private TextView tv_titlename,tv_celebrityname;
    private FrescoZoomImageView fziv_celebrityheadimg;
    private Button bt_enterintoshop;
    private ImageButton back;
    private ViewPager view_pager;
    /**
     * Tab titles; their positions match the fragment order built in initView (introduction,
     * experiences, recommended goods).
     */
    private final static String[] CHANNELS = new String[]{"名家介绍", "心得体会", "推荐"};
    /**
     * Fixed-size list backed by CHANNELS; the navigator reads its size and titles.
     */
    private List<String> mList = Arrays.asList(CHANNELS);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebrity);
        // Must run first: initView passes these fields to the avatar, the name text and the
        // fragment arguments.
        celebrityInfo();
        initView();
        initData();
        initMagicIndicator();
    }
    private void celebrityInfo(){
        mContext=getApplicationContext();
        Intent intent = getIntent();
        shopId=intent.getStringExtra("shopId");
        celebrityHeadimg=intent.getStringExtra("celebrityHeadimg");
        celebrityName=intent.getStringExtra("celebrityName");
        userId=intent.getStringExtra("userId");
        linkUrl = intent.getStringExtra("linkUrl");
    }

    private void initView() {
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        bt_enterintoshop = (Button) findViewById(R.id.bt_enterintoshop);
        bt_enterintoshop.setOnClickListener(this);

        fziv_celebrityheadimg = (FrescoZoomImageView) findViewById(R.id.fziv_celebrityheadimg);
        fziv_celebrityheadimg.loadView(celebrityHeadimg,R.drawable.touxiang);
        fziv_celebrityheadimg.asCircle();

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("名人名家");

        tv_celebrityname = (TextView) findViewById(R.id.tv_celebrityname);
        tv_celebrityname.setText(celebrityName);

        // Each fragment gets exactly one extra: linkUrl to CelebrityFragment, userId to
        // FeelingsExperiencesFragment and shopId to RecommendGoodsFragment.
        fragment=new ArrayList<>();
        mCelebrityFragment= new CelebrityFragment();
        Bundle mCelebrityFragmentBundle=new Bundle();
        mCelebrityFragmentBundle.putString("linkUrl",linkUrl);
        mCelebrityFragment.setArguments(mCelebrityFragmentBundle);

        mFeelingsExperiencesFragment= new FeelingsExperiencesFragment();
        Bundle mFeelingsExperiencesFragmentBundle=new Bundle();
        mFeelingsExperiencesFragmentBundle.putString("userId",userId);
        Logger.e("====shopIds===hopId====="+shopId);
        mFeelingsExperiencesFragment.setArguments(mFeelingsExperiencesFragmentBundle);

        mRecommendGoodsFragment= new RecommendGoodsFragment();
        Bundle mRecommendGoodsFragmentBundle=new Bundle();
        //参数是上一个页面传来的shopId
        mRecommendGoodsFragmentBundle.putString("shopId",shopId);
        Logger.e("===shopId==shopId==="+shopId);
        mRecommendGoodsFragment.setArguments(mRecommendGoodsFragmentBundle);

        fragment.add(mCelebrityFragment);
        fragment.add(mFeelingsExperiencesFragment);
        fragment.add(mRecommendGoodsFragment);

        // The adapter receives the list built above, so page positions 0 to 2 follow the add
        // order.
        view_pager.setAdapter(new ExamplePagerAdapter(getSupportFragmentManager(),fragment));

    }

    private void initData() {
    }
    private void initMagicIndicator() {
        MagicIndicator mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        // Uses mContext, which celebrityInfo must already have set.
        CommonNavigator mCommonNavigator = new CommonNavigator(mContext);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mList is assigned once at field initialisation, so this returns the three
                // titles' count.
                return mList == null ? 0 : mList.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView mSimplePagerTitleView = new SimplePagerTitleView(context);
                mSimplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.textcolor_FF706C6C));
                mSimplePagerTitleView.setSelectedColor(Color.RED);
                // Title text comes from the same index the navigator passes in, keeping text and
                // page in step.
                mSimplePagerTitleView.setText(mList.get(i));
                mSimplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击切换
                        view_pager.setCurrentItem(i);
                    }
                });
                return mSimplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator mLinePagerIndicator = new LinePagerIndicator(context);
                // Red underline, the same colour as the selected title text.
                mLinePagerIndicator.setColors(Color.RED);
                return mLinePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        //指示器与view_pager联动
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    @Override
    public void onClick(View v) {
        // Both buttons were given this listener in initView; other views fall through to default.
        switch (v.getId()) {
            case R.id.bt_enterintoshop:
                // Forwards the shopId received from the previous page unchanged, null if it was
                // absent.
                Intent intent = new Intent(mContext,CommissionShop.class);
                intent.putExtra("shopId",shopId);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
