/*
 * Shows the user's sales orders as four swipeable tabs, each a fragment for one order stage, with
 * the tab strip driven by the ViewPager. initView builds the fragment list and the title list in
 * parallel, hands both to ViewPagerPayBillAdapter, and then links the TabLayout to the pager.
 */
package com.melvetia.commissionshop.Activity;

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
import com.melvetia.commissionshop.fragment.SellObligationFragment;
import com.melvetia.commissionshop.fragment.SellRemainEvaluatedFragment;
import com.melvetia.commissionshop.fragment.SellSendGoodsFragment;
import com.melvetia.commissionshop.fragment.SellWaitReceivingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的销售订单
 */
public class SaleBillListActivity extends BaseBackActivity {
    private TabLayout tab_mine;
    /**
     * Parallel to fragment: title.get(i) labels fragment.get(i), so both lists must keep the same
     * length and order.
     */
    private List<String> title = new ArrayList<>();
    private ViewPager viewpager_mine;
    private List<Fragment> fragment = new ArrayList<>();
    private ViewPagerPayBillAdapter mViewPagerPayBillAdapter;
    private TextView tv_titlename;
    private ImageButton back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salebill_list);
        initView();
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
        tv_titlename.setText("销售订单");
        // This order sets the tab order: awaiting payment, awaiting shipment, awaiting receipt,
        // awaiting review. It matches the titles added below.
        fragment.add(new SellObligationFragment());
        fragment.add(new SellSendGoodsFragment());
        fragment.add(new SellWaitReceivingFragment());
        fragment.add(new SellRemainEvaluatedFragment());
        title.add("待付款");
        title.add("待发货");
        title.add("待收货");
        title.add("待评价");
        // Uses this activity's support FragmentManager, so the page fragments live in this
        // activity.
        mViewPagerPayBillAdapter = new ViewPagerPayBillAdapter(getSupportFragmentManager(), fragment, title);
        viewpager_mine.setAdapter(mViewPagerPayBillAdapter);
        // The tabs are created from the pager's adapter, so this call must come after setAdapter.
        tab_mine.setupWithViewPager(viewpager_mine);
    }
}
