/*
 * Shows the "mine" tab: the signed-in user's counters, name and avatar, plus a set of entry rows
 * that open other screens. On view creation and on every resume, initData reads the stored userId.
 * If it is empty, the stats and welcome panels are hidden, the logo is shown as the avatar, and
 * every row is pointed at LoginActivity. Otherwise the rows are routed to this fragment's onClick
 * and a user-details request is sent. userListener fills the views from the reply and caches the
 * profile fields that onClick later hands to ResumeActivity.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.LoginActivity;
import com.melvetia.commissionshop.Activity.MessageActivity;
import com.melvetia.commissionshop.Activity.MyFavoriteActivity;
import com.melvetia.commissionshop.Activity.MyWalletActivity;
import com.melvetia.commissionshop.Activity.PayObligationActivity;
import com.melvetia.commissionshop.Activity.ReleasegoodsListActivity;
import com.melvetia.commissionshop.Activity.ResumeActivity;
import com.melvetia.commissionshop.Activity.SaleBillListActivity;
import com.melvetia.commissionshop.Activity.SettingActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.UserGoods;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class MineTabFragment extends BaseFrament implements View.OnClickListener{

    private static final int RESUME = 10;
    private TextView setting;
    private RelativeLayout rl_resume;
    private RelativeLayout rl_paybill;
    private RelativeLayout rl_sellorders;
    private LinearLayout ll_goods;
    private LinearLayout ll_welcome;
    private RelativeLayout rl_minetab_wallet;
    private RelativeLayout tv_releasegoods;
    private RelativeLayout rl_minetab_message;
    private RelativeLayout rl_myfavorite;
    /**
     * Set in onViewCreated before initView and initData run, because the Prefs reads, the request
     * headers and every Intent use it.
     */
    private Context mContext;
    private Button bt_setting;
    private FrescoZoomImageView photograph;
    private String allNumShop;//总滞收订单
    private String xxkjlsl;//销售订单
    private String nowTime;//陪伴天数
    private String niceName;//用户名称
    /**
     * Holds the avatar value from the last successful reply, or the composed default URL when that
     * value was empty. This field and the ones below stay null until a reply arrives, and onClick
     * passes them to ResumeActivity as they are.
     */
    private String headimg;
    private String cityId;
    private String provinceId;
    private String countyId;
    private String sex;
    private String birthday;
    private TextView identification;//用户名称
    private TextView totalfund;//总滞收订单
    private TextView salenumber;//总销量
    private TextView numberdays;//陪伴天数
    private ScrollView sv_scrollview;


    public MineTabFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        initView(view);
        // Together with onResume, this runs initData twice when the fragment first appears, so two
        // detail requests go out at start.
        initData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeating initData here means that a login or logout done in another activity changes
        // the avatar, the panels and the click targets when the user returns to this tab.
        initData();
    }

    private void initView(View view) {
        sv_scrollview = (ScrollView) view.findViewById(R.id.sv_scrollview);
        // Returning true consumes every touch on the scroll view, so it never passes the gesture
        // on to its own scrolling.
        sv_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        setting = (TextView) view.findViewById(R.id.setting);
        rl_resume = (RelativeLayout) view.findViewById(R.id.rl_resume);
        rl_paybill = (RelativeLayout) view.findViewById(R.id.rl_paybill);
        rl_sellorders = (RelativeLayout) view.findViewById(R.id.rl_sellorders);
        ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
        ll_welcome = (LinearLayout) view.findViewById(R.id.ll_welcome);
        rl_minetab_wallet = (RelativeLayout) view.findViewById(R.id.rl_minetab_wallet);
        tv_releasegoods = (RelativeLayout) view.findViewById(R.id.tv_releasegoods);
        rl_minetab_message = (RelativeLayout) view.findViewById(R.id.rl_minetab_message);
        rl_myfavorite = (RelativeLayout) view.findViewById(R.id.rl_myfavorite);
        photograph = (FrescoZoomImageView) view.findViewById(R.id.photograph);
        bt_setting = (Button) view.findViewById(R.id.bt_setting);
        identification = (TextView) view.findViewById(R.id.identification);
        totalfund = (TextView) view.findViewById(R.id.totalfund);
        salenumber = (TextView) view.findViewById(R.id.salenumber);
        numberdays = (TextView) view.findViewById(R.id.numberdays);

    }

    private void initData() {
        // A missing key and an empty key both count as logged out.
        String userID = Prefs.with(mContext).read("userId");
        if ("".equals(userID) || TextUtils.isEmpty(userID)){
            identification.setText("");
            ll_goods.setVisibility(View.GONE);
            ll_welcome.setVisibility(View.GONE);
            photograph.loadView(null,R.mipmap.logo);
            photograph.asCircle();
            // Replaces any listeners installed by a previous logged-in pass, so after a logout
            // every row leads to LoginActivity.
            loginSetting();
        }else {
            // Installing this fragment as the listener overrides the LoginActivity redirects that
            // loginSetting may have set on an earlier pass.
            setting.setOnClickListener(this);
            rl_resume.setOnClickListener(this);
            rl_paybill.setOnClickListener(this);
            rl_sellorders.setOnClickListener(this);
            rl_minetab_wallet.setOnClickListener(this);
            bt_setting.setOnClickListener(this);
            rl_myfavorite.setOnClickListener(this);
            rl_minetab_message.setOnClickListener(this);
            tv_releasegoods.setOnClickListener(this);
            personalDetails();
        }
    }

    private void loginSetting() {
        // The same redirect is repeated for each of the nine clickable views set up in initView.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_paybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_sellorders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_minetab_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        bt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        tv_releasegoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_minetab_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
        rl_myfavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void personalDetails() {
        Request<UserGoods> requests = new JavaBeanRequest<UserGoods>(Constants.USERDETAILS, UserGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request keeps its default.
        if (sslContext != null) requests.setSSLSocketFactory(sslContext.getSocketFactory());
        requests.addHeader("Content-Type","application/json");
        String sessionId = Prefs.with(mContext).read("sessionId");
        // The stored sessionId is sent verbatim as the Cookie header.
        requests.addHeader("Cookie",sessionId);
        requests.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
        // Sent with what = 0 through BaseFrament.request, with the result delivered to
        // userListener.
        request(0,requests, userListener,false,false);
    }
    private HttpListener<UserGoods> userListener = new HttpListener<UserGoods>() {

        @Override
        public void onSucceed(int what, Response<UserGoods> response) {
            // Because of ||, a 401 status returns early without reading the body code. A body code
            // of 35 also shows the re-login toast and leaves every view unchanged.
            if (response.getHeaders().getResponseCode() == 401||response.get().getCode() == 35) {
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else {
                UserGoods userGoods = response.get();
                List<UserGoods.DataBean> bean = userGoods.getData();
                // Only the first element of data is used, so the reply must hold at least one.
                UserGoods.DataBean dataBean = bean.get(0);
                UserGoods.DataBean.UserIndexInfoBean userIndexInfo = dataBean.getUserIndexInfo();
                    ll_goods.setVisibility(View.VISIBLE);
                    ll_welcome.setVisibility(View.VISIBLE);
                    // Numbers get a unit suffix before display, for example an allNumShop of 12
                    // becomes "12件".
                    allNumShop = userIndexInfo.getAllNumShop() + "件";//滞销订单总数
                    totalfund.setText(allNumShop);
                    Logger.e(""+totalfund.getText().toString());
                    xxkjlsl = userIndexInfo.getXxkjlsl() + "件";//销售总数
                    salenumber.setText(xxkjlsl);
                    // The day count gets its own suffix, for example 30 becomes "30天".
                    nowTime = userIndexInfo.getNowTime() + "天";//陪伴天数
                    numberdays.setText(nowTime);
                    niceName = userIndexInfo.getUserName();//用户名
                    identification.setText(niceName);
                    headimg = userIndexInfo.getHeadImg();//头像
                    // An empty avatar is replaced by a fixed path appended to Constants.AVATARS
                    // and loaded directly, without passing through OSSThumbnail.
                    if ("".equals(headimg)){
                         headimg = Constants.AVATARS + "70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2499617206,554896551&fm=26&gp=0.jpg";
                        photograph.loadView(headimg, R.drawable.touxiang);
                        photograph.asCircle();
                    } else {
                // A non-empty avatar is loaded through OSSThumbnail.bitmapOSS, with
                // R.drawable.touxiang shown as the placeholder.
                photograph.loadView(new OSSThumbnail().bitmapOSS(headimg), R.drawable.touxiang);//显示头像
                    photograph.asCircle();
                    }
                    // These ids and the fields below are not shown on this tab; they are kept only
                    // for the resume extras in onClick.
                    cityId = userIndexInfo.getCityId();//城市id
                    provinceId = userIndexInfo.getProvinceId();//省份id
                    countyId = userIndexInfo.getCountyId();//区县id
                    sex = userIndexInfo.getSex();//性别
                    birthday = userIndexInfo.getBirthday();//出生日期

            }
        }

        // A failure does nothing, so the views keep whatever the previous pass put there.
        @Override
        public void onFailed(int what, Response<UserGoods> response) {

        }
    };



    //点击事件
    @Override
    public void onClick(View v) {
        // Reached only after a logged-in pass has installed this fragment as the listener.
        switch (v.getId()){
            case R.id.setting://设置
                startActivity(new Intent(mContext,SettingActivity.class));
                break;
            case R.id.tv_releasegoods:
                startActivity(new Intent(mContext,ReleasegoodsListActivity.class));
                break;
            case R.id.rl_myfavorite://收藏
                startActivity(new Intent(mContext,MyFavoriteActivity.class));
                break;
            case R.id.rl_paybill://待付账单
                startActivity(new Intent(mContext, PayObligationActivity.class));
                break;
            case R.id.rl_sellorders://我的销售订单
                startActivity(new Intent(mContext,SaleBillListActivity.class));
                break;
            case R.id.rl_minetab_wallet://我的钱包
                startActivity(new Intent(mContext,MyWalletActivity.class));
                break;
            case R.id.rl_minetab_message://我的消息
                startActivity(new Intent(mContext,MessageActivity.class));
                break;
            case R.id.rl_resume://个人简历
                // The extras carry the profile cached from the last reply, so ResumeActivity opens
                // with the current values.
                Intent intent = new Intent(mContext, ResumeActivity.class);
                intent.putExtra("headimg",headimg);//头像
                intent.putExtra("niceName",niceName);//昵称
                intent.putExtra("provinceId",provinceId);//省
                intent.putExtra("cityId",cityId);//城市
                intent.putExtra("countyId",countyId);//区
                intent.putExtra("sex",sex);//性别
                intent.putExtra("birthday",birthday);//生日
                startActivity(intent);
                break;
            case R.id.bt_setting:
                // bt_setting and setting both lead to SettingActivity.
                startActivity(new Intent(mContext,SettingActivity.class));
                break;
        }
    }



}
