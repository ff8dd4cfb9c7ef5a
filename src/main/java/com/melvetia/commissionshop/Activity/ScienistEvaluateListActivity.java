/*
 * Shows a reviews screen with three tabs, each a fragment handed the same "id" from the launching
 * Intent, paged by a ViewPager and headed by a MagicIndicator title strip. onCreate reads the id
 * first so that initView can put it into every fragment's argument Bundle. initMagicIndicator then
 * builds the titles and binds them to the pager that initView has already given an adapter. Titles
 * and fragments are matched by index: title i selects page i.
 */
package com.melvetia.commissionshop.Activity;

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
import com.melvetia.commissionshop.fragment.GoodReputationFragment;
import com.melvetia.commissionshop.fragment.MediumReviewFragment;
import com.melvetia.commissionshop.fragment.NegativeCommentFragment;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 描述：理物师评价列表
 */

public class ScienistEvaluateListActivity extends BaseBackActivity implements View.OnClickListener {
    private Context mContext;
    private ImageButton back;
    /**
     * 评价
     */
    private TextView tv_titlename;
    private ViewPager view_pager;
    private GoodReputationFragment mGoodReputationFragment;
    private MediumReviewFragment mMediumReviewFragment;
    private NegativeCommentFragment mNegativeCommentFragment;
    private List<HeaderViewPagerFragment> fragment;
    /**
     * The order here must match the order fragments are added in initView: index 0 "好评" is
     * GoodReputationFragment, 1 is MediumReviewFragment, 2 is NegativeCommentFragment, so a new
     * tab needs a title and a fragment at the same position.
     */
    private static final String[] CHANNELS = new String[]{"好评", "中评", "差评"};
    /**
     * Arrays.asList returns a fixed-size view backed by CHANNELS, so add or remove on mList throws
     * UnsupportedOperationException; the tab count is 3.
     */
    private List<String> mList = Arrays.asList(CHANNELS);
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scienistevaluatlist);
        mContext = getApplicationContext();
        // getStringExtra returns null when the extra is absent, and that value is passed unchanged
        // into each fragment's Bundle.
        id = getIntent().getStringExtra("id");
        // initView must run before initMagicIndicator, because the indicator is bound to
        // view_pager and its title clicks call view_pager.setCurrentItem.
        initView();
        initMagicIndicator();
    }

    private void initView() {
        view_pager = findViewById(R.id.view_pager);
        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText("评价");
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        //将fragment装进列表中
        fragment = new ArrayList();
        mGoodReputationFragment = new GoodReputationFragment();
        // Each fragment gets its own Bundle so that setArguments does not share one instance; all
        // three carry the same value under the key "id".
        Bundle mGoodReputationFragmentBundle = new Bundle();
        mGoodReputationFragmentBundle.putString("id", id);
        mGoodReputationFragment.setArguments(mGoodReputationFragmentBundle);
        mMediumReviewFragment = new MediumReviewFragment();
        Bundle mMediumReviewFragmentBundle = new Bundle();
        mMediumReviewFragmentBundle.putString("id", id);
        mMediumReviewFragment.setArguments(mMediumReviewFragmentBundle);
        mNegativeCommentFragment = new NegativeCommentFragment();
        Bundle mNegativeCommentFragmentBundle = new Bundle();
        mNegativeCommentFragmentBundle.putString("id", id);
        mNegativeCommentFragment.setArguments(mNegativeCommentFragmentBundle);
        fragment.add(mGoodReputationFragment);
        fragment.add(mMediumReviewFragment);
        fragment.add(mNegativeCommentFragment);
        // The adapter receives the list in its add order, which sets the page index each title
        // click and swipe refers to.
        view_pager.setAdapter(new ExamplePagerAdapter(getSupportFragmentManager(), fragment));
    }

    /**
     * 导航栏
     */
    private void initMagicIndicator() {
        MagicIndicator mMagicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator mCommonNavigator = new CommonNavigator(mContext);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With CHANNELS as defined this returns 3; the null check only matters if mList is
                // reassigned.
                return mList == null ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView mSimplePagerTitleView = new SimplePagerTitleView(context);
                mSimplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.textcolor_FF706C6C));
                mSimplePagerTitleView.setSelectedColor(Color.RED);
                mSimplePagerTitleView.setText(mList.get(i));
                mSimplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view_pager.setCurrentItem(i);
                    }
                });
                return mSimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator mLinePagerIndicator = new LinePagerIndicator(context);
                // The underline uses the same red as the selected title colour, so the line and
                // the highlighted text stay in step.
                mLinePagerIndicator.setColors(Color.RED);
                return mLinePagerIndicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and page-selected events to the
        // indicator, so swipes move the highlight, while title clicks move the pager through the
        // listeners above.
        ViewPagerHelper.bind(mMagicIndicator, view_pager);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so other view ids fall through
        // the switch with no effect.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
