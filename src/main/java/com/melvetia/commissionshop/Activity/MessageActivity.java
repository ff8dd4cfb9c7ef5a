/*
 * Shows the user's messages in three swipeable pages (all, read and unread), with one button per
 * page above the ViewPager. Button clicks move the pager, and the page-change listener recolours
 * the buttons so the current one is red. This keeps buttons and pages in step whether the user
 * taps or swipes. login() replays the credentials LoginActivity stored in Prefs. On success,
 * loginListener saves the fresh id and token and calls initData, which requests the message count
 * from Constants.MESSAGECOUNT.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.MessageAdapter;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.MessageCount;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.fragment.AllMessagesFragment;
import com.melvetia.commissionshop.fragment.ReadMessagesFragment;
import com.melvetia.commissionshop.fragment.UnreadMessagesFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MessageActivity extends BaseBackActivity{

    private ImageButton back;//返回按钮
    private TextView tv_titlename;//标题文字
    private Context context;
    private Button bt_allmess,bt_read,bt_unread;
     private ViewPager messages_view;
    private String all,read,unread;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        context=getApplicationContext();
        initView();
    }

    private void initView() {
        messages_view = (ViewPager) findViewById(R.id.messages_view);
        // With three pages, a limit of 2 keeps every page within range of any other, so all three
        // fragments stay alive and switching pages never recreates one.
        messages_view.setOffscreenPageLimit(2);
        // The order of this list fixes the page indexes that the click listener and onPageSelected
        // both use: 0 is all, 1 is read and 2 is unread.
        List<Fragment> fragments = new ArrayList<>(3);
        fragments.add(Fragment.instantiate(this, AllMessagesFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ReadMessagesFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, UnreadMessagesFragment.class.getName()));
        MessageAdapter pagerAdapter = new MessageAdapter(getSupportFragmentManager(), fragments);
        messages_view.setAdapter(pagerAdapter);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        bt_allmess = (Button) findViewById(R.id.bt_allmess);
        bt_allmess.setOnClickListener(onClickListener);
        bt_read = (Button)findViewById(R.id.bt_read);
        bt_read.setOnClickListener(onClickListener);
        bt_unread = (Button) findViewById(R.id.bt_unread);
        bt_unread.setOnClickListener(onClickListener);
        tv_titlename.setText(context.getResources().getString(R.string.message));
        messages_view.setCurrentItem(0);
        // The page-change listener is attached only further down, so the starting page's button is
        // coloured opaque red (0xffff0000) by hand here.
        bt_allmess.setTextColor(0xffff0000);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
         messages_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

             }

             @Override
             public void onPageSelected(int position) {
                 // All three buttons go back to black first, so only the selected page's button
                 // ends up red. Any page index outside 0–2 would leave every button black.
                 resetTabBtn();
                 switch (position){
                     case 0:
                         bt_allmess.setTextColor(0xffff0000);
                         break;
                     case 1:
                         bt_read.setTextColor(0xffff0000);
                         break;
                     case 2:
                         bt_unread.setTextColor(0xffff0000);
                         break;
                 }
             }

             @Override
             public void onPageScrollStateChanged(int state) {

             }
         });
    }

    /**
     * Sets all three tab buttons to opaque black (0xff000000). onPageSelected calls it before it
     * colours the selected button.
     */
    protected void resetTabBtn() {
        bt_allmess.setTextColor(0xff000000);
        bt_read.setTextColor(0xff000000);
        bt_unread.setTextColor(0xff000000);
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.bt_allmess){
                // The click handler only moves the pager. Moving it fires onPageSelected, which
                // updates the button colours, so the colours are not set here.
                messages_view.setCurrentItem(0, true);
            }else if (v.getId()==R.id.bt_read){
                messages_view.setCurrentItem(1, true);
            }else if (v.getId()==R.id.bt_unread){
                messages_view.setCurrentItem(2, true);
            }

        }
    };


    /**
     * Uses the same headers as other signed-in requests: JSON content type, the HeaderUtils
     * Authorization value and the stored session cookie. It is called only from loginListener
     * after a successful re-login, so the token in the header is the one just saved.
     */
    private void initData(){
        Request<MessageCount> request = new JavaBeanRequest<>(Constants.MESSAGECOUNT, RequestMethod.GET,MessageCount.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");
        request.addHeader("Authorization",new HeaderUtils().headerToJson(context));
        String  sessionId = Prefs.with(context).read("sessionId");
        request.addHeader("Cookie",sessionId);
        request(0, request, messageCountListener, false, true);
    }

    private HttpListener<MessageCount> messageCountListener = new HttpListener<MessageCount>() {
        @Override
        public void onSucceed(int what, Response<MessageCount> response) {
            MessageCount returnMsg = response.get();
                // A 401 status is read as the session having moved to another device. The success
                // test compares the code as the string "0", unlike User's integer code, and that
                // branch does nothing with the count.
                if (response.getHeaders().getResponseCode()==401){
                Toast.show(context,"您已在另一台设备上登录，请退出重新登录");
            }else if ("0".equals(returnMsg.getCode())){
                }
        }

        @Override
        public void onFailed(int what, Response<MessageCount> response) {

        }
    };


    /**
     * Overwrites userId, token and userType but not sessionId. The Cookie that initData sends is
     * therefore still the one LoginActivity saved.
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user=response.get();
            if (user.getCode()==0){
                Prefs.with(context).write("userId",user.getId());
                Prefs.with(context).write("token",user.getToken());
                Prefs.with(context).write("userType",user.getType());
                initData();
            }else{
                Toast.show(context,user.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };

    /**
     * Re-authenticates without any input, using the phone number, password and type label that
     * LoginActivity stored. An empty stored phone number skips the request entirely.
     */
    public void login(){
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)){
            Login log = new Login();
            log.setUserName(telphone);
            // The stored password is already a hash, so it is sent as-is rather than hashed again.
            log.setPassword(password);
            int i;
            // Unlike LoginActivity, any label other than the personal one maps to 2 here. For
            // example, "非个人用户" and any unexpected text both give type 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }

            log.setType(i);
            String jsonString= JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST,User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type","application/json");
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0,requests,loginListener,false,false);
        }

    }
}
