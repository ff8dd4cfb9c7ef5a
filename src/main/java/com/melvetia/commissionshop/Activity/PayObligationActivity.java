/*
 * Hosts a tabbed pager of order-list fragments, one page for all orders and one for each order
 * stage. initView builds a fragment list and a title list in parallel and adds a tab per title. It
 * then hands both lists to ViewPagerPayBillAdapter and links the TabLayout to the ViewPager, so
 * swiping and tab taps stay in step. The back button just closes the screen.
 */
package com.melvetia.commissionshop.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.ViewPagerPayBillAdapter;
import com.melvetia.commissionshop.fragment.AllObligationFragment;
import com.melvetia.commissionshop.fragment.ObligationFragment;
import com.melvetia.commissionshop.fragment.RemainEvaluatedFragment;
import com.melvetia.commissionshop.fragment.SendGoodsFragment;
import com.melvetia.commissionshop.fragment.WaitReceivingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款页面
 */

public class PayObligationActivity extends BaseBackActivity {
    private TabLayout tab_mine;
    /**
     * Tab titles, index-aligned with fragment: entry i labels page i.
     */
    private List<String> title = new ArrayList<>();
    private ViewPager viewpager_mine;
    /**
     * Pages in display order. This list must stay the same length and order as title.
     */
    private List<Fragment> fragment = new ArrayList<>();
    private ViewPagerPayBillAdapter mViewPagerPayBillAdapter;
    private TextView tv_titlename;
    private ImageButton back;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obligation);
        // The application context is used here only to read string resources for the title and
        // tabs.
        mContext = getApplicationContext();
        initView();
        initData();
    }

    private void initView() {
        tab_mine = (TabLayout) findViewById(R.id.tab_mine);
        viewpager_mine = (ViewPager) findViewById(R.id.viewpager_mine);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(mContext.getResources().getString(R.string.paybill));
        // Fragments and titles are added in matching order (all, payment, shipments, take,
        // appraise). Inserting a page means adding to both lists at the same index, or tabs will
        // label the wrong pages.
        fragment.add(new AllObligationFragment());
        fragment.add(new ObligationFragment());
        fragment.add(new SendGoodsFragment());
        fragment.add(new WaitReceivingFragment());
        fragment.add(new RemainEvaluatedFragment());
        title.add(mContext.getResources().getString(R.string.all));
        title.add(mContext.getResources().getString(R.string.payment));
        title.add(mContext.getResources().getString(R.string.shipments));
        title.add(mContext.getResources().getString(R.string.take));
        title.add(mContext.getResources().getString(R.string.appraise));
        for (String titles : title) {
            tab_mine.addTab(tab_mine.newTab().setText(titles));
        }
        mViewPagerPayBillAdapter = new ViewPagerPayBillAdapter(getSupportFragmentManager(), fragment, title);
        viewpager_mine.setAdapter(mViewPagerPayBillAdapter);
        // Called after setAdapter so the TabLayout is tied to an already populated pager. Tab
        // selection and page swipes then follow each other.
        tab_mine.setupWithViewPager(viewpager_mine);
    }

    private void initData() {

    }
}
