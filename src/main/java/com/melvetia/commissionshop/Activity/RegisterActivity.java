/*
 * Registers a new account after an SMS code check, and loads the registration agreement text when
 * the screen opens. onCreate binds the views and then starts the agreement request and wires the
 * listeners, after which onClick routes each tap to the code request, the registration submit, or
 * the agreement screen. Three fields carry state between these steps: mContent holds the agreement
 * text, choose gates the code request until the agreement link is tapped, and type holds the
 * chosen radio label that register turns into a numeric user type. A successful code request
 * starts a one-minute countdown on the code button, and a successful registration closes the
 * screen.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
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
import com.melvetia.commissionshop.entity.ProtocolEntity;
import com.melvetia.commissionshop.entity.RegisterEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.SendSMS;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import javax.net.ssl.SSLContext;

/**
 * 注册
 */
public class RegisterActivity extends BaseBackActivity implements View.OnClickListener {
    // 注册接口
    private String url = Constants.REGISTER2;
    private Button bt_register, bt_code;
    private Context context;
    private TextView tv_register;

    //手机号，验证码，密码
    private EditText userName, et_phone, et_code, password;
    /**
     * Agreement text filled in by getProtocolListener; it stays null until that request succeeds
     * and is passed on as the "mContent" extra.
     */
    private String mContent;
    private RadioGroup rg_usertype;
    private RadioButton rb_personage, rb_superindividual;

    // 用于判断选择那种类型的用户
    private String type;

    // 判断是否同意注册协议
    private boolean choose = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    private void initView(){
        rg_usertype = (RadioGroup) findViewById(R.id.rg_usertype);
        rb_personage = (RadioButton) findViewById(R.id.rb_personage);
        rb_superindividual = (RadioButton) findViewById(R.id.rb_superindividual);
        // The toasts, the intent and the timer colour lookup below all use this context, so
        // initView must run before any click can be handled.
        context = this.getApplicationContext();
        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        bt_code = (Button) findViewById(R.id.bt_code);
        bt_register = (Button) findViewById(R.id.bt_register);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        // setFlags replaces the paint's whole flag set with only the underline flag, so the
        // agreement text reads as a link.
        tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void initData(){
        initprotocol();
        // type stays null until the user changes the selection; in that case register falls back
        // to user type 1.
        rg_usertype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (rb_personage.getId() == checkedId) {
                    // The trimmed radio label is stored as the type, and register compares it to
                    // fixed label strings, so the layout text must match those strings exactly.
                    type = rb_personage.getText().toString().trim();
                } else if (rb_superindividual.getId() == checkedId) {
                    type = rb_superindividual.getText().toString().trim();
                }
            }
        });

        bt_code.setOnClickListener(this);
        bt_register.setOnClickListener(this);
    }

    /**
     * 注册协议
     */
    private void initprotocol() {
        // 注册协议链接
        String url = Constants.PROTOCOL2;
        Request<ProtocolEntity> request = new JavaBeanRequest<>(url, RequestMethod.GET, ProtocolEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null)
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // Fired once at creation; the listener only stores the returned text and ignores failures.
        request(0, request, getProtocolListener, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_code:
                getVerificationCode();
                break;
            case R.id.bt_register:
                register();
                break;
            case R.id.tv_register:
                // The flag is set as soon as the link is tapped, before the agreement screen is
                // shown, and nothing in this class resets it.
                choose = true;
                Intent intent = new Intent(context, RegistrationProtocolActivity.class);
                // If the agreement request has not succeeded yet, this extra is null.
                intent.putExtra("mContent", mContent);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //保存注册协议内容
    private HttpListener<ProtocolEntity> getProtocolListener = new HttpListener<ProtocolEntity>() {
        @Override
        public void onSucceed(int what, Response<ProtocolEntity> response) {
            ProtocolEntity data = response.get();
            mContent = data.getContent();
        }

        @Override
        public void onFailed(int what, Response<ProtocolEntity> response) {

        }
    };

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        String user_phone = et_phone.getText().toString().trim();
        // The agreement check comes first, so an unread agreement plus an empty phone shows only
        // the agreement message.
        if (!choose) {
            Toast.show(context, "请阅读注册协议");
        } else if (TextUtils.isEmpty(user_phone)) {
            Toast.show(context, "请输入手机号");
        } else {
            SendSMS sms = new SendSMS();
            sms.setPhone(user_phone);
            sms.setType(1);
            String jsonString = JSON.toJSONString(sms);
            Request<ReturnCode> request = new JavaBeanRequest<>(Constants.RECEIVEMC_SHOP, RequestMethod.POST, ReturnCode.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null)
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", "{\"terminal\":\"1\"}");
            request.setDefineRequestBodyForJson(jsonString);
            request(0, request, returnCodeHttpListener, false, true);
        }
    }

    private HttpListener<ReturnCode> returnCodeHttpListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            ReturnCode code = response.get();
            // Only a non-empty error string counts as a refusal; a null body or an empty error
            // both start the countdown.
            if (code != null && !TextUtils.isEmpty(code.getError())) {
                Toast.show(context, code.getError());
            } else {
                timer.start();
                // Blocking clicks stops repeat code requests during the countdown; onFinish
                // restores the button.
                bt_code.setClickable(false);
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * The timer runs for 60000 ms with a tick every 1000 ms, so the label counts down in whole
     * seconds.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45500 ms left shows "45秒".
            bt_code.setText(millisUntilFinished / 1000 + "秒");
            bt_code.setTextSize(15);
            bt_code.setTextColor(context.getResources().getColor(R.color.red_FFB10522));
        }

        @Override
        public void onFinish() {
            bt_code.setEnabled(true);
            bt_code.setClickable(true);
            bt_code.setText("获取验证码");
        }
    };

    /**
     * 注册事件
     */
    private void register() {
        // All four inputs are trimmed, so a password of only spaces counts as empty in the check
        // below.
        String user_Name = userName.getText().toString().trim();
        String user_password = password.getText().toString().trim();
        String user_phone = et_phone.getText().toString().trim();
        String user_code = et_code.getText().toString().trim();
        // Country, province and city come from stored preferences rather than from form fields.
        String country = Prefs.with(context).read("country");
        String province = Prefs.with(context).read("province");
        String city = Prefs.with(context).read("city");
        Login log = new Login();
        log.setUserName(user_Name);
        // The password is hashed with StringToMD5 before it goes into the object, so the plain
        // text is not placed in the request body.
        log.setPassword(new Utils().StringToMD5(user_password));
        log.setPhone(user_phone);
        log.setCode(user_code);

        log.setCountry(country);
        log.setProvince(province);
        log.setCity(city);

        // i 个人或者非个人
        int i = 1;
        if ("个人用户".equals(type)) {
            i = 1;
        } else if ("非个人用户".equals(type)) {
            i = 2;
        }
        Logger.e("===i===" + i);
        log.setType(i);

        // The JSON is built before validation but is only sent when name, phone, password and code
        // are all non-empty.
        String jsonString = JSON.toJSONString(log);
        if (TextUtils.isEmpty(user_Name) || TextUtils.isEmpty(user_phone) || TextUtils.isEmpty(user_password) || TextUtils.isEmpty(user_code)) {
            Toast.show(context, "请检查是否输入错误");
        } else {
            Request<RegisterEntity> requests = new JavaBeanRequest<>(url, RequestMethod.POST, RegisterEntity.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null)
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, registerListener, false, true);
        }
    }

    private HttpListener<RegisterEntity> registerListener = new HttpListener<RegisterEntity>() {
        @Override
        public void onSucceed(int what, Response<RegisterEntity> response) {
            RegisterEntity code = response.get();
            // Code 0 means success and closes the screen; any other code shows the server message
            // and keeps the form open for another try.
            if (code.getCode() != 0) {
                Toast.show(context, code.getMsg());
            } else {
                Toast.show(context, "注册成功,请登录");
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<RegisterEntity> response) {

        }
    };
}
