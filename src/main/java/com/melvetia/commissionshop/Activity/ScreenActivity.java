/*
 * Shows the "content" string from the Intent as the screen title and as the "result" argument of
 * three sort-tab fragments, which are paged by a ViewPager tied to a TabLayout. initView sets the
 * title and the back action; initData builds the fragments and their titles in matching order and
 * hands both lists to ViewPagerSeekListFragmentAdapter. The adapter is told its data changed on
 * every page selection.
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
import com.melvetia.commissionshop.ben.view.ViewPagerSeekListFragmentAdapter;
import com.melvetia.commissionshop.fragment.DefaultSort;
import com.melvetia.commissionshop.fragment.MoodsSortFargment;
import com.melvetia.commissionshop.fragment.SalesVolumeSortFargment;

import java.util.ArrayList;
import java.util.List;

public class ScreenActivity extends BaseBackActivity {

    private DefaultSort defaultSort;
    private MoodsSortFargment moodsSort;
    private SalesVolumeSortFargment salesSort;
    private TabLayout tablayout_seek;
    private ViewPager vp_seek_list;
    private List<Fragment> fragments;
    private ViewPagerSeekListFragmentAdapter fragmentPagerAdapter;
    private List<String> listTitles;
    //标题
    private TextView tv_titlename;
    private String content;
    private ImageButton back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_activity);
        // getStringExtra returns null if "content" is missing, and that value goes into both the
        // title and every fragment's arguments.
        content = getIntent().getStringExtra("content");
        initView();
        initData();
    }

    private void initView() {
        tablayout_seek = findViewById(R.id.tablayout_seek);
        vp_seek_list = findViewById(R.id.vp_seek_list);
        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText(content);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        //所有  默认
         defaultSort = new DefaultSort();
         Bundle defaultSort_bundle=new Bundle();
         // All three fragments read the same key "result"; only the fragment class differs between
         // tabs.
         defaultSort_bundle.putString("result",content);
         defaultSort.setArguments(defaultSort_bundle);
        //人气
        moodsSort = new MoodsSortFargment();
        Bundle moodsSort_bundle=new Bundle();
        moodsSort_bundle.putString("result",content);
        moodsSort.setArguments(moodsSort_bundle);
        //销量
        salesSort = new SalesVolumeSortFargment();
        Bundle salesSort_bundle=new Bundle();
        salesSort_bundle.putString("result",content);
        salesSort.setArguments(salesSort_bundle);
        //设置适配器
        fragments = new ArrayList<>();
        fragments.add(defaultSort);
        fragments.add(moodsSort);
        fragments.add(salesSort);

        // Titles must be in the same order as fragments: index 0 "默认" is DefaultSort, 1 "人气" is
        // MoodsSortFargment, 2 "销量" is SalesVolumeSortFargment.
        listTitles = new ArrayList<>();
        listTitles.add("默认");
        listTitles.add("人气");
        listTitles.add("销量");

        for (String title : listTitles) {
            tablayout_seek.addTab(tablayout_seek.newTab().setText(title));
        }
        fragmentPagerAdapter = new ViewPagerSeekListFragmentAdapter(getSupportFragmentManager(), fragments, listTitles);
        vp_seek_list.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager links tab and page selection both ways and rebuilds the tabs from the
        // adapter's page titles, so the labels come from the list given to the adapter.
        tablayout_seek.setupWithViewPager(vp_seek_list);
        vp_seek_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Prompts the ViewPager to query the adapter again each time a page is selected,
                // for example when switching from "默认" to "销量".
                fragmentPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
