/*
 * Checks the stored phone number with an SMS code before the phone can be changed. The number is
 * read from Prefs under "telphone" and shown. The code button posts an SMS request with type 3
 * and, when the reply has no error, starts a 60-second countdown that blocks the button. The next
 * button posts the entered code with that phone and type 3, then opens ChangePhoneActivity on code
 * 0. Both requests carry the Authorization header and the stored sessionId as Cookie, and reply
 * 401 or code 35 means the account is logged in on another device.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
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
 * 更改手机号的界面
 */
public class AlterPhoneActivity extends BaseBackActivity implements View.OnClickListener {

    private Context mContext;
    private EditText et_code;
    private Button bt_next;
    private TextView tv_titlename, tv_oldphone;
    private ImageButton back;
    /**
     * Read once in initView and used both for the SMS request and for the validation body, so both
     * calls refer to the same number.
     */
    private String phone;
    private Button bt_questcode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterphone);
        mContext = getApplicationContext();
        initView();
    }

    private void initView() {
        phone = Prefs.with(mContext).read("telphone");
        et_code = (EditText) findViewById(R.id.et_code);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("验证原手机号");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_oldphone = (TextView) findViewById(R.id.tv_oldphone);
        tv_oldphone.setText(phone);
        bt_questcode = (Button) findViewById(R.id.bt_questcode);
        bt_questcode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_questcode:
                getVerificationCode();
                break;
            case R.id.bt_next:
                validateOldPhone();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    //验证原手机号的接口
    private void validateOldPhone() {
        // The code is trimmed, so input made only of spaces is rejected as empty.
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.show(mContext, "请输入验证码");
        } else {
            String url = Constants.RECEIVPHONE;
            Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));

            String sessionId = Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie", sessionId);
            // JSON.toJSONString quotes and escapes the entered code, so characters typed into the
            // field stay inside the string value.
            request.setDefineRequestBodyForJson("{\"phone\":\"" + phone + "\",\"code\":" + JSON.toJSONString(code) + "," +
                    "\"type\":3}");
            request(0, request, validateOldPhoneListener, false, false);
        }
    }

    private HttpListener<ReturnCode> validateOldPhoneListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // A 401 status or code 35 is taken as a login on another device and is checked before
            // any other handling.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                ReturnCode returnCode = response.get();
                if (returnCode.getCode() == 0) {
                    //跳转到更换手机号页面
                    Intent intent = new Intent(mContext, ChangePhoneActivity.class);
                    startActivity(intent);
                    // Finishing here removes this step, so going back from ChangePhoneActivity
                    // does not return to the code check.
                    finish();
                } else {
                    Toast.show(mContext, returnCode.getMsg());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    private void getVerificationCode() {
        SendSMS sendSMS = new SendSMS();
        sendSMS.setPhone(phone);
        sendSMS.setType(3);
        String jsonString = JSON.toJSONString(sendSMS);
        Request<ReturnCode> returnCodeRequest = new JavaBeanRequest<>(Constants.RECEIVEMC_SHOP,
                RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            returnCodeRequest.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        returnCodeRequest.addHeader("Content-Type", "application/json");
        returnCodeRequest.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        returnCodeRequest.addHeader("Cookie", sessionId);
        returnCodeRequest.setDefineRequestBodyForJson(jsonString);
        request(0, returnCodeRequest, returnCodeHttpListener, false, false);
    }

    private HttpListener<ReturnCode> returnCodeHttpListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // response.get() is null-checked here, so a reply with no body still reaches the
            // countdown branch below.
            if (response.getHeaders().getResponseCode() == 401 || (response.get() != null && response.get().getCode() == 35)) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                ReturnCode returnCode = response.get();
                if (returnCode != null && !TextUtils.isEmpty(returnCode.getError())) {
                    Toast.show(mContext, returnCode.getError());
                } else {
                    // The countdown starts only when the reply holds no error text, and clicks are
                    // blocked until onFinish runs.
                    timer.start();
                    bt_questcode.setClickable(false);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * One timer per activity: 60000 ms in all with a tick every 1000 ms, restarted from the start
     * on each successful request.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division: for example 45500 ms shows "45秒".
            bt_questcode.setText(millisUntilFinished / 1000 + "秒");
            bt_questcode.setTextSize(15);
            bt_questcode.setTextColor(Color.WHITE);
        }

        @Override
        public void onFinish() {
            // Both enabled and clickable are restored, and the label goes back to its prompt text
            // so a new code can be requested.
            bt_questcode.setEnabled(true);
            bt_questcode.setClickable(true);
            bt_questcode.setText("获取验证码");
        }
    };
}
