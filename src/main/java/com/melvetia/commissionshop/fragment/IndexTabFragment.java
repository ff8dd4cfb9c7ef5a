package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.Activity.HuntActivityLis;
import com.melvetia.commissionshop.Activity.MessageActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.HeaderAdapter;
import com.melvetia.commissionshop.ben.utils.Colors;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.IndicatorPager.PagerSlidingTabStrip;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.AppBannerEntuty;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.MessageCount;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.lzy.widget.HeaderViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class IndexTabFragment extends BaseFrament {

    public List<HeaderViewPagerFragment> fragments;

    private HeaderViewPager scrollableLayout;
    private CircleIndicator mCircleIndicator;
    private ViewPager pagerHeader;
    private View titleBar;
    private View status_bar_fix;
    private TextView img_index_share;
    private View titleBar_Bg;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private Context mContext;
    private EditText etSearch;
    private ImageView img_index_message;
    private TextView tv_index_message;
    private RelativeLayout rl_fragment_index;

    private List<String> img=new ArrayList<>();
    private List<String> id=new ArrayList<>();

    /**
     * 查询是否有消息
     */
    private HttpListener<MessageCount> messageListener = new HttpListener<MessageCount>() {
        @Override
        public void onSucceed(int what, Response<MessageCount> response) {

            MessageCount returnMsg = response.get();
            if (response.getHeaders().getResponseCode() == 401||"35".equals(returnMsg.getCode())) {
                //手机端在其他设备登录，需退出重新登录
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                if (returnMsg.getData().size()>0&&!"".equals(returnMsg.getData().get(0))){
                    if ("0".equals(returnMsg.getCode())) {
                        img_index_message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, MessageActivity.class);
                                startActivity(intent);
                            }
                        });
                        rl_fragment_index.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(returnMsg.getData().get(0))>9){
                            tv_index_message.setText("9+");
                        }else {
                            tv_index_message.setText(returnMsg.getData().get(0));
                        }
                    }
                }else {
                    rl_fragment_index.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<MessageCount> response) {
            rl_fragment_index.setVisibility(View.GONE);
        }

    };

    /**
     * 轮播图
     */
    private HttpListener<AppBannerEntuty> appBannerListener = new HttpListener<AppBannerEntuty>() {
        @Override
        public void onSucceed(int what, Response<AppBannerEntuty> response) {

            AppBannerEntuty data = response.get();
            if (data.getCode() == 0) {
                List<AppBannerEntuty.DataBean> bean = data.getData();
                img.clear();
                id.clear();
                for (AppBannerEntuty.DataBean dataBean : bean) {
                    if ("7".equals(dataBean.getType())) {
                        img.add(dataBean.getImg());
                        id.add(dataBean.getContentId());
                    }
                }
            }
            initTitle();
        }

        @Override
        public void onFailed(int what, Response<AppBannerEntuty> response) {
            initTitle();
        }
    };

    /**
     * 用户信息
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                initMessage();
            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index_tab, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initMessage();
    }

    private void initMessage() {
        String tel = Prefs.with(mContext).read("telphone");
        if ("".equals(tel)){
            rl_fragment_index.setVisibility(View.GONE);
            img_index_message.setClickable(false);
        }else {
            Request<MessageCount> request = new JavaBeanRequest<MessageCount>(Constants.MESSAGECOUNT, RequestMethod.GET, MessageCount.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (null != sslContext) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
            String sessionId = Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie", sessionId);

            request(0, request, messageListener, false, false);
        }

    }

    private void initView(View view) {
        img_index_message = (ImageView) view.findViewById(R.id.img_index_message);
        tv_index_message = (TextView)view.findViewById(R.id.tv_index_message);
        rl_fragment_index=(RelativeLayout)view.findViewById(R.id.rl_fragment_index);

        img_index_share = (TextView) view.findViewById(R.id.img_index_share);
        pagerHeader = (ViewPager) view.findViewById(R.id.pagerHeader);
        mCircleIndicator = (CircleIndicator) view.findViewById(R.id.circle);
        titleBar = view.findViewById(R.id.titleBar);
        status_bar_fix = titleBar.findViewById(R.id.status_bar_fix);
        titleBar_Bg = titleBar.findViewById(R.id.bg);
        scrollableLayout = (HeaderViewPager) view.findViewById(R.id.scrollableLayout);

        fragments = new ArrayList<>();
        fragments.add(RecommendFragment.newInstance());

        scrollableLayout.setCurrentScrollableContainer(fragments.get(0));
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        etSearch = (EditText)view.findViewById(R.id.etSearch);
    }

    private void initData() {
        initBanner();
        //初始化位置，读取选择的位置
        img_index_share.setText(Prefs.with(mContext).read("city").replace("市",""));

        //设置输入框获取焦点但是不显示软体盘
        etSearch.requestFocus();
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setInputType(InputType.TYPE_NULL);
                Intent intent = new Intent(mContext, HuntActivityLis.class);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取app首页轮播图
     */
    private void initBanner() {
        Request<AppBannerEntuty> request = new JavaBeanRequest<AppBannerEntuty>(Constants.APPBANNER, RequestMethod.POST, AppBannerEntuty.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (null != sslContext) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setDefineRequestBodyForJson("{}");

        request(0, request, appBannerListener, false, false);

    }

    private void initTitle() {
        if (img.size()!=0&&null!=img) {
            HeaderAdapter adapter = new HeaderAdapter(mContext, img);
            pagerHeader.setAdapter(adapter);
            adapter.setmOnItemClickListener(new HeaderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        }else {
            pagerHeader.setAdapter(new HeaderAdapters());
            mCircleIndicator.setViewPager(pagerHeader);
        }
        //设置对应的ViewPager
        mCircleIndicator.setViewPager(pagerHeader);

        status_bar_fix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Colors.getStatusHeight(mContext)));

        titleBar_Bg.setAlpha(0);
        status_bar_fix.setAlpha(0);

        viewPager.setAdapter(new ContentAdapter(getChildFragmentManager()));
        initScrollableLayout();
        viewPager.setCurrentItem(0);
    }

    private void initScrollableLayout() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragments.get(position));
            }
        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

                pagerHeader.setTranslationY(currentY / 2);
                float alpha = 1f * currentY / maxY;
                titleBar_Bg.setAlpha(alpha);
                status_bar_fix.setAlpha(alpha);
            }
        });
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class HeaderAdapters extends PagerAdapter {
        int[] images = {R.drawable.banner,R.mipmap.bannert,R.mipmap.banner1};

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class ContentAdapter extends FragmentPagerAdapter {

        String[] titles = {""};

        ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 使用保存的登录参数登录
     */
    public void login(){
        String telphone = Prefs.with(mContext).read("telphone");
        String password = Prefs.with(mContext).read("password");
        String user_type = Prefs.with(mContext).read("user_type");

        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);

            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (null != sslContext) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");

            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);

            request(0, requests, loginListener, false, false);
        }
    }

}
