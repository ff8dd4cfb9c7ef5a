/*
 * Takes a recharge amount, asks the server to create a payment order, and passes that order to the
 * APPayAssistEx payment SDK. bt_confirm calls recharge. rechargeListener then takes the first
 * entry of the response's "data" array and hands it to startPay. The SDK's outcome comes back
 * through onActivityResult, which shows a success or failure dialog. login signs in again from
 * stored credentials, and its listener runs recharge again on success.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.allinpay.appayassistex.APPayAssistEx;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import javax.net.ssl.SSLContext;

/**
 * 充值
 */
public class RechargeActivity extends BaseBackActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tv_titlename;
    /**
     * Holds the last trimmed amount read from et_price. recharge overwrites it on every call, so a
     * retry after login reads the field again.
     */
    private String price;
    private EditText et_price;
    private Button bt_confirm;
    private ImageButton back;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        mContext = getApplicationContext();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_price = (EditText) findViewById(R.id.et_price);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("充值");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
    }

    /**
     * 请求充值接口
     */
    private void recharge() {
        price = et_price.getText().toString().trim();
        String url = Constants.RECHARGE;
        // The response is taken as a raw String and parsed by hand in rechargeListener instead of
        // being mapped to an entity class.
        Request<String> request = new JavaBeanRequest<String>(url, RequestMethod.POST, String.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // price comes from user input, so it is escaped as a JSON string
        String s = "{\n" + "\"price\":" + JSON.toJSONString(price) + "\n" + "}";
        // For example, an entry of " 12.5 " is trimmed to "12.5" and quoted by JSON.toJSONString,
        // giving {"price":"12.5"}; an empty field sends {"price":""}.
        request.setDefineRequestBodyForJson(s);
        request(0, request, rechargeListener,false,true);
    }

    private HttpListener<String> rechargeListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Unlike the address screen, no body code is checked here; only an HTTP 401 produces
            // the other-device toast.
            if (response.getHeaders().getResponseCode() == 401) { ///异地登录拦截
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                String result = response.get();
                // A null body does nothing. Otherwise only a non-empty "data" array goes on: its
                // first object is serialised again and passed to startPay, while an empty or
                // missing array shows the server's "msg".
                if (result != null) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject newResult = (JSONObject) jsonArray.get(0);
                        startPay(newResult.toJSONString());
                    } else {
                        Toast.show(mContext, jsonObject.getString("msg"));
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * 官方支付代码
     */
    private void startPay(String payData) {
        // Starts the payment SDK with this activity as the caller, so its result returns to
        // onActivityResult; the "00" argument is passed unchanged.
        APPayAssistEx.startPay(this, payData, "00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 1356 and non-null data are examined; everything else goes
        // straight to super.
        if(1356 == requestCode && data != null){

            String payRes = null;
            String payAmount = null;
            String payTime = null;
            String payOrderId = null;
            try {
                // A JSONException leaves payRes null, so a malformed result is reported as a
                // failed payment instead of crashing.
                JSONObject resultJson = JSONObject.parseObject(data.getExtras().getString("result"));
                if (resultJson != null) {
                    payRes = resultJson.getString("allinpay_pay_res");//取得支付结果标志
                    payAmount = resultJson.getString("payAmount");//交易金额
                    payTime = resultJson.getString("payTime");//支付时间
                    payOrderId = resultJson.getString("payOrderId");//交易号
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Payment counts as successful only when allinpay_pay_res equals
            // "allinpay_pay_success" exactly; a missing or different value shows the failure
            // dialog.
            if(payRes!=null && payRes.equals("allinpay_pay_success")){
                showAppayRes("支付成功！");
            } else {
                showAppayRes("支付失败！");
            }
            // Logs the raw intent and every parsed field, any of which may be null.
            Logger.e("payResultdata:" + data.toString() + "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime + "  payOrderId: " + payOrderId);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Built on the activity rather than mContext, because an application context cannot host an
     * AlertDialog window.
     */
    public void showAppayRes(String res){
        new AlertDialog.Builder(this)
                .setMessage(res)
                .setPositiveButton("确定", null)
                .show();
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.bt_confirm:
            recharge();
            break;
        case R.id.back:
            finish();
            break;
        }
    }
    /**
     * 会话过期，重新登录
     */
    public void login(Context context){
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        // An empty stored phone number skips login entirely. "个人用户" maps to type 1 and anything
        // else to 2, and a fixed terminal Authorization header is sent instead of HeaderUtils.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            if (user_type.equals("个人用户")){
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener,false,false);
        }
    }

    /**
     * On code 0 it saves userId, token and userType to Prefs and calls recharge again, which reads
     * the amount from et_price once more. Other codes show the server's message, and failures are
     * ignored.
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                //重新发起充值请求
                recharge();

            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };

}
