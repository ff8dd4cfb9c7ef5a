/*
 * Sets a password, with the "type" Intent extra choosing the kind: "2" sends phone, SMS code and
 * new password to FORGETPASSWORD, and "6" sends a payment password for the phone number stored in
 * preferences to PAYPASSWORD. For type "6", initView hides the phone field and the code row and
 * shows the stored number instead. Requesting a code posts a SendSMS body; a successful reply
 * starts a 60-second countdown that keeps the button unclickable until it ends. On confirm the
 * password is MD5-hashed before sending, and setPasswordListener, shared by both kinds, shows the
 * server message and closes the page.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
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
 * 设置密码
 */
public class ChangePW extends BaseBackActivity implements View.OnClickListener {
    private EditText et_phone, et_code, et_password;

    private TextView tv_titlename;

    private Button bt_questcode, bt_affirm;
    private ImageButton ib_back;
    /**
     * Only "2" and "6" are handled; for any other value affirm sends nothing and the full form
     * stays visible.
     */
    private String type;
   private Context mContext;

    private LinearLayout ll_verificationcode;
    private TextView tv_phone;
    /**
     * Read once in onCreate from the "telphone" preference; shown for type "6" and sent as that
     * request's phone.
     */
    String telphone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword);
        mContext=getApplicationContext();
        telphone = Prefs.with(mContext).read("telphone");
        type=getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_verificationcode=(LinearLayout) findViewById(R.id.ll_verificationcode);

         // Type "6" swaps the editable phone and code row for the stored number; type "2" keeps
         // the full form.
         if ("6".equals(type)) {
             ll_verificationcode.setVisibility(View.GONE);
             tv_phone.setVisibility(View.VISIBLE);
             tv_phone.setText(telphone);
             et_phone.setVisibility(View.GONE);
        }

        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_questcode=(Button) findViewById(R.id.bt_questcode);
         bt_questcode.setOnClickListener(this);
        ib_back=(ImageButton) findViewById(R.id.back);
        ib_back.setOnClickListener(this);
        tv_titlename=(TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("密码设置");


    }

    private void getVerificationCode() {
        // Trimmed so input of only spaces counts as empty in the check below.
        String user_phone = et_phone.getText().toString().trim();
        SendSMS sms=new SendSMS();
        sms.setPhone(user_phone);
        if (TextUtils.isEmpty(user_phone)) {
            Toast.show(mContext, "请输入手机号");
        } else {
            // Maps page type to SMS type: "2" sends 2 and "6" sends 3; otherwise no type is set on
            // the SendSMS body.
            if("2".equals(type)){
                Logger.e(type);
                sms.setType(2);
            }else if ("6".equals(type)){
                Logger.e(type);
                sms.setType(3);
            }

            String  jsonString = JSON.toJSONString(sms);
            Request<ReturnCode> request= new JavaBeanRequest<>(
                    Constants.RECEIVEMC_API,
                    RequestMethod.POST, ReturnCode.class);
            // The custom SSL factory is applied only when SSLContextUtil returns a context;
            // otherwise the request keeps its default.
            SSLContext sslContext=SSLContextUtil.getSSLContext();
            if(sslContext!=null){
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type", "application/json");
            // Login header from HeaderUtils plus the stored sessionId as Cookie identify the
            // current session.
            request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
            String sessionId = Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie", sessionId);
            request.setDefineRequestBodyForJson(jsonString);
            request(0, request, returnCodeHttpListener, false, true);
        }
    }

    private HttpListener<ReturnCode> returnCodeHttpListener=new HttpListener<ReturnCode>() {

        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // HTTP 401, or a body code of 35, means the session was taken by another device; the
            // body is null-checked before reading its code.
            if(response.getHeaders().getResponseCode()==401||(response.get()!=null&&response.get().getCode()==35)){
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }else {

                final ReturnCode returnCode=response.get();
                // A non-empty error is shown and the countdown does not start; a null body takes
                // the else branch and starts it.
                if (returnCode != null && !TextUtils.isEmpty(returnCode.getError())) {
                    Toast.show(mContext,returnCode.getError());
                }else {
                    timer.start();
                    // Blocks repeat requests until onFinish makes the button clickable again.
                    bt_questcode.setClickable(false);
                }
            }

        }

        // Failures are silent: no message appears and the button stays clickable.
        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * Runs 60000 ms and ticks every 1000 ms; the label uses integer division, so 45999 ms left
     * shows "45秒".
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            bt_questcode.setText(millisUntilFinished / 1000 + "秒");
            bt_questcode.setTextSize(15);
            bt_questcode.setTextColor(Color.WHITE);
        }
        @Override
        public void onFinish() {
            // Restores the button and its label after the full minute.
            bt_questcode.setEnabled(true);
            bt_questcode.setClickable(true);
            bt_questcode.setText("获取验证码");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_affirm:
                affirm();
                break;
            case R.id.bt_questcode:
                getVerificationCode();
                break;
            default:
                break;
        }
    }


    private void affirm() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Only this hash is sent; the raw field is still checked for emptiness below.
        String password =new Utils().StringToMD5(et_password.getText().toString().trim());

        // d41d8cd98f00b204e9800998ecf8427e 为空字符串的 MD5，即未输入密码
        if ("2".equals(type)) {
            // Type "2" needs phone, code and password; a hash equal to the fixed constant or an
            // empty raw password field is rejected.
            if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)||"d4703f297aedf447c7dd85db46a3d075".equals(password)
                    || TextUtils.isEmpty(et_password.getText().toString().trim())) {
                Toast.show(mContext,"请检查是否输入错误");
            }else {
                Logger.e(type);
                String url = Constants.FORGETPASSWORD;
                Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.PUT, ReturnCode.class);
                SSLContext sslContext = SSLContextUtil.getSSLContext();
                if (sslContext != null) {
                    request.setSSLSocketFactory(sslContext.getSocketFactory());//配置https
                }
                request.addHeader("Content-Type", "application/json");
                // Fixed terminal header with no cookie, unlike the other requests here, which send
                // HeaderUtils output and the session.
                request.addHeader("Authorization", "{\"terminal\":\"1\"}");
                // Passing true makes fastjson keep insertion order, so the body lists phone, code
                // and password in that order.
                JSONObject body = new JSONObject(true);
                body.put("phone", phone);
                body.put("code", code);
                body.put("password", password);
                request.setDefineRequestBodyForJson(body.toJSONString());
                request(0, request, setPasswordListener, false, true);
            }

        } else if ("6".equals(type)) {
            // Type "6" checks only the password, since the phone comes from the stored telphone.
            if ("d4703f297aedf447c7dd85db46a3d075".equals(password) || TextUtils.isEmpty(et_password.getText().toString().trim())) {
                Toast.show(mContext,"请输入密码");
            } else{
                Logger.e(type);
                String url =Constants.PAYPASSWORD;
                Request<ReturnCode> request = new JavaBeanRequest<>(url,
                                RequestMethod.POST, ReturnCode.class);
                SSLContext sslContext=SSLContextUtil.getSSLContext();
                if(sslContext!=null){
                    request.setSSLSocketFactory(sslContext.getSocketFactory());//配置https
                }
                request.addHeader("Content-Type", "application/json");
                request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                String sessionId = Prefs.with(mContext).read("sessionId");
                request.addHeader("Cookie", sessionId);
                // Built by string concatenation; if telphone was never saved, the text "null" is
                // sent as the phone.
                request.setDefineRequestBodyForJson("{\n" +
                        "\"phone\":\"" + telphone + "\",\n" +
                        "\"payPassword\":\"" + password + "\"\n" +
                        "}");
                request(0, request, setPasswordListener, false, true);
            }
        }

    }

    /**
     * Shared by both password kinds; the session check matches returnCodeHttpListener's.
     */
    private HttpListener<ReturnCode> setPasswordListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                // Shows the server message and closes the page, returning to the caller.
                Toast.show(mContext, response.get().getMsg());
                finish();
            }
        }
        // Failures are silent and the page stays open for another try.
        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

}
