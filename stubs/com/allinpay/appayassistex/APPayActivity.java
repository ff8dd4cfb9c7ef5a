// Stand-in for the Allinpay payment assistant (com.allinpay.appayassistex), which no registry serves: only the members this
// app calls. Its pay screen answers at once, the way the assistant answers the caller: an extra "result" holding JSON.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class APPayActivity extends Activity {
    static final String EXTRA_PAY_DATA = "payData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject payData = JSON.parseObject(getIntent().getStringExtra(EXTRA_PAY_DATA));
        boolean paid = APPayAssistEx.answerPaid();
        JSONObject result = new JSONObject();
        result.put("allinpay_pay_res", paid ? "allinpay_pay_success" : "allinpay_pay_fail");
        result.put("payAmount", payData == null ? "" : payData.getString("orderAmount"));
        result.put("payTime", paid ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : "");
        result.put("payOrderId", payData == null ? "" : payData.getString("orderNo"));
        setResult(RESULT_OK, new Intent().putExtra("result", result.toJSONString()));
        finish();
    }
}
