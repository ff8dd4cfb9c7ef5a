/*
 * Lets a signed-in user replace their phone number in two steps. First, getVerificationCode posts
 * the new number to ask for an SMS code; a reply with no error starts a 60-second countdown that
 * blocks the code button. Then changePhone posts the number together with the typed code. Both
 * requests are built the same way: an optional SSL socket factory, a JSON content type, an
 * Authorization header from HeaderUtils and a Cookie from the stored sessionId. Replies arrive in
 * the two HttpListener fields, which show messages as toasts and treat HTTP 401 or code 35 as a
 * login on another device.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.SendSMS;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import javax.net.ssl.SSLContext;

/**
 * 修改手机号
 */

public class ChangePhoneActivity extends BaseBackActivity implements View.OnClickListener {

    private Button bt_affirm;
    /**
     * Application context, set in onCreate. Every toast, header and Prefs call in this class uses
     * it, so it must be set before any click can fire.
     */
    private Context mContext;
    private TextView tv_titlename;
    private ImageButton back;
    private EditText et_newphone;
    private Button bt_questcode;
    /**
     * Number sent by the latest changePhone call. changePhoneListener copies it to Prefs under
     * "telphone" only when the server answers with code 0, so it must be set before the request
     * goes out.
     */
    private String telphone;
    private EditText et_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        mContext = getApplicationContext();
        // initView wires click handlers that read mContext, which is why the context is assigned
        // first.
        initView();
    }

    private void initView() {
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);
        bt_questcode = (Button) findViewById(R.id.bt_questcode);
        bt_questcode.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("修改手机号");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        et_newphone = (EditText) findViewById(R.id.et_newphone);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the confirm, code and back views, dispatching on the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.bt_affirm:
                changePhone();
                break;
            case R.id.bt_questcode:
                getVerificationCode();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    //修改手机号
    private void changePhone() {
        // Both inputs are trimmed. An empty number is checked before an empty code, so with both
        // empty only the number prompt appears and nothing is sent.
        String newphone = et_newphone.getText().toString().trim();

        // Assigned before validation, so the field holds the last typed number even when no
        // request is sent; only a code 0 reply copies it into Prefs.
        telphone = newphone;
        String givecode = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(newphone)) {
            Toast.show(mContext, "请输入新的手机号");
        } else if (TextUtils.isEmpty(givecode)) {
            Toast.show(mContext, "请输入验证码");
        } else {
            String url = Constants.CHANGEPHONE;
            Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
            // When SSLContextUtil returns null, the request keeps the library's default socket
            // factory.
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
            // The stored session id goes out as the whole Cookie header value.
            String sessionId = Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie", sessionId);

            // 用JSON库拼装请求体，避免输入中的引号破坏JSON
            JSONObject body = new JSONObject(true);
            body.put("phone", newphone);
            body.put("code", givecode);
            request.setDefineRequestBodyForJson(body.toJSONString());

            // The what value 0 is handed back to the listener, but neither listener in this class
            // reads it.
            request(0, request, changePhoneListener, false, false);
        }

    }

    private HttpListener<ReturnCode> changePhoneListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Checked first, so a session rejection never reaches the success branch. For example,
            // a reply with code 35 shows the other-device toast and Prefs keeps the old number.
            if (response.getHeaders().getResponseCode()==401||response.get().getCode()==35){
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
                return;
            }
            // Code 0 means the change was accepted: the server message is shown and the number
            // sent in this attempt replaces "telphone" in Prefs. Any other code only shows the
            // message.
            if (response.get().getCode() == 0) {
                Toast.show(mContext, response.get().getMsg());
                Prefs.with(mContext).write("telphone",telphone);

            } else {
                Toast.show(mContext, response.get().getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    private void getVerificationCode() {
        // Reads the same field that changePhone later submits, so the code is requested for the
        // number that will be sent.
        String phone = et_newphone.getText().toString().trim();

        SendSMS sendSMS = new SendSMS();
        sendSMS.setPhone(phone);
        // The type value 3 is set on the SendSMS entity and serialized with fastjson as the whole
        // request body.
        sendSMS.setType(3);
        String json = JSON.toJSONString(sendSMS);
        String url = Constants.RECEIVEMC_SERVICE;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);

        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson(json);
        request(0, request, returnCodeHttpListener, false, false);
    }

    private HttpListener<ReturnCode> returnCodeHttpListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Unlike changePhoneListener, this one null-checks the body, so a 401 with an empty
            // body still shows the other-device message.
            if (response.getHeaders().getResponseCode()==401||(response.get() != null && response.get().getCode()==35)){
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
                return;
            }
            ReturnCode returnCode = response.get();
            // A non-empty error field counts as a refusal and is shown. Any other reply, including
            // a null body, starts the countdown.
            if (returnCode != null && !TextUtils.isEmpty(returnCode.getError())) {
                Toast.show(mContext, returnCode.getError());
            } else {
                timer.start();
                // Only clickability is switched off; onFinish turns it back on when the 60 seconds
                // run out.
                bt_questcode.setClickable(false);
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    // 倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are divided by 1000 with integer division, so 42500 ms
            // shows as "42秒".
            bt_questcode.setText(millisUntilFinished / 1000 + "秒");
            bt_questcode.setTextSize(15);
            bt_questcode.setTextColor(Color.WHITE);
        }

        @Override
        public void onFinish() {
            // Restores clickability and the label. The text size and white colour set in onTick
            // stay as they are.
            bt_questcode.setEnabled(true);
            bt_questcode.setClickable(true);
            bt_questcode.setText("获取验证码");
        }
    };

}
