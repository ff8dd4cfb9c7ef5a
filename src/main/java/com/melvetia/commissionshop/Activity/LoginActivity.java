/*
 * Signs a user in with a phone number, a password and an account type, and stores the session
 * details that other screens read later. The radio group keeps `type` in step with the label of
 * the checked button. login() hashes the password, maps the label to 1 or 2 and posts the JSON
 * body to Constants.LOGIN. userListener then saves the cookie, user id, token, type and phone into
 * Prefs and closes the screen. The forgot-password and register links only start other activities.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.net.HttpCookie;
import java.util.List;

import javax.net.ssl.SSLContext;

public class LoginActivity extends BaseBackActivity implements View.OnClickListener {
    private EditText login_id;//手机号
    private EditText login_pass;//密码
    private Button login;//登录按钮
    private TextView register;//注册文字
    private Context context;//上下文
    private TextView tv_forgetpassword;//忘记密码
    private RadioGroup rg_usertype;//用户类型单选按钮组
    private RadioButton rb_superindividual;//非个人用户
    private RadioButton rb_personage;//个人用户
    /**
     * Defaults to the personal-user label, so a login made without touching the radio group sends
     * type 1. login() compares this value against literal labels, so the radio button texts must
     * match them exactly.
     */
    private String type="个人用户";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initView() {
        rg_usertype = (RadioGroup) findViewById(R.id.rg_usertype);
        rb_personage = (RadioButton) findViewById(R.id.rb_personage);
        rb_superindividual = (RadioButton) findViewById(R.id.rb_superindividual);
        // The application context backs the Prefs, toasts and intents in this class, so it stays
        // valid after the activity finishes.
        context = getApplicationContext();//上下文
        register = (TextView) findViewById(R.id.register);
        login_pass = (EditText) findViewById(R.id.login_pass);//密码
        login_id = (EditText) findViewById(R.id.login_id);
        login = (Button) findViewById(R.id.login);//登录
        tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
    }

    private void initData() {

        rg_usertype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (rb_personage.getId() == checkedId) {
                    // The value kept is the button's visible, trimmed text rather than its id, so
                    // changing the label text changes what login() compares.
                    type = rb_personage.getText().toString().trim();
                } else if (rb_superindividual.getId() == checkedId) {
                    type = rb_superindividual.getText().toString().trim();
                }
            }
        });
        register.setOnClickListener(this);
        login.setOnClickListener(this);
        tv_forgetpassword.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login://登录
                login();
                break;
            case R.id.tv_forgetpassword://忘记密码
                Intent intent = new Intent(context, ChangePW.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.register://注册
                startActivity(new Intent(context, RegisterActivity.class));
                break;
        }
    }

    /**
     * 登录到服务器
     */
    private void login() {
        String telphone = login_id.getText().toString().trim();
        String password = login_pass.getText().toString().trim();
        // MessageActivity.login reads these "password" and "user_type" keys back to repeat the
        // sign-in without asking the user. That is why the hashed password, not the plain one, is
        // stored.
        Prefs.with(context).write("password",new Utils().StringToMD5(password));
        Prefs.with(context).write("user_type",type);
        Login log = new Login();
        log.setUserName(telphone);
        log.setPassword(new Utils().StringToMD5(password));
        // Any label other than the two literals leaves i at 1. For example, unexpected text falls
        // back to the personal type, and the same number is saved as the string under "type".
        int i=1;
        if ("个人用户".equals(type)) {
            i = 1;
        } else if ("非个人用户".equals(type)) {
            i = 2;
        }
        Prefs.with(context).write("type",i+"");
        log.setType(i);
        String jsonString= JSON.toJSONString(log);
        // Emptiness is tested on the trimmed plain password rather than on its hash, because a
        // hash string is never empty.
        if (!TextUtils.isEmpty(telphone)  && !TextUtils.isEmpty(password)){
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST,User.class);
            // When no SSLContext is available, the request keeps the library's default socket
            // factory.
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type","application/json");
            // Only the terminal field is sent in Authorization here, because no token exists until
            // this call succeeds. Later signed-in requests build the header through HeaderUtils
            // instead.
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0,requests,userListener,false,true);
        }else {
            Toast.show(context,"请输入账号或密码");
        }

    }
    private HttpListener<User> userListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            List<HttpCookie> cookies = response.getHeaders().getCookies();
            if (!cookies.isEmpty()) {//回复不带Cookie时沿用原来的会话
                HttpCookie cookie = cookies.get(0);
                // The whole cookie is saved in HttpCookie.toString form. LoginPWActivity and
                // MessageActivity later send it back verbatim as the Cookie header.
                String sessionId = cookie.toString();
                Prefs.with(context).write("sessionId",sessionId);
            }
            User user=response.get();
            // A code of 0 is the only success case. The id, token, type and phone saved here are
            // what later requests and the silent re-login in MessageActivity rely on, and
            // finishing returns to the screen that opened login.
            if (user.getCode()==0){
                Toast.show(context,context.getString(R.string.succeed));
                Prefs.with(context).write("userId",user.getId());
                Prefs.with(context).write("token",user.getToken());
                Prefs.with(context).write("userType",user.getType());
                Prefs.with(context).write("telphone",user.getPhone());
                finish();
            }else{
                // Any non-zero code shows the server's message and leaves the screen open, so the
                // user can correct the input and try again.
                Toast.show(context,user.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };

}
