/*
 * Withdraws available balance to a bank card. The launching intent supplies the holder name and ID
 * number, which are only forwarded to BankCardList, plus the balance shown as a hint and a
 * preselected card id and name. BankCardList can replace the card through result code 5. confirm
 * checks the pay password, the amount and the card, then posts the amount, bank id and MD5 of the
 * password with the auth header and the stored sessionId cookie. addcashListener either reports a
 * login on another device or shows the server message and closes.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import javax.net.ssl.SSLContext;

public class AddCashActivity extends BaseBackActivity implements View.OnClickListener {
    private Context mContext;
    private ImageButton back;
    private TextView tv_titlename;
    private Button bt_forgetpaypassword;
    private Button bt_confirm;
    private EditText et_paypassword;
    private LinearLayout ll_bankcardnumber;
    private EditText et_price;
    private TextView tv_bankcardnumber;

    private String balance;//可用余额
    private String id;//银行卡ID
    private String cardname;//已设置银行卡卡名
    /**
     * The holder name from the intent, passed on to BankCardList unchanged.
     */
    private String name;
    private String cardNo;
    /**
     * Request code for the card list, matched in onActivityResult.
     */
    private static final int BANKCARD = 10005;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcash);
        mContext = getApplicationContext();
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        cardNo = intent.getStringExtra("cardNo");
        balance = intent.getStringExtra("balance");
        id = intent.getStringExtra("id");
        cardname = intent.getStringExtra("cardname");
        initView();
    }

    private void initView() {
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        et_paypassword = (EditText) findViewById(R.id.et_paypassword);
        bt_forgetpaypassword = (Button) findViewById(R.id.bt_forgetpaypassword);
        bt_forgetpaypassword.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("余额提现");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        et_price = (EditText) findViewById(R.id.et_price);
        // The balance string is appended to the hint, so a balance of "100" shows "可用余额100".
        et_price.setHint("可用余额" + balance);
        tv_bankcardnumber = (TextView) findViewById(R.id.tv_bankcardnumber);
        // An empty card name shows a prompt instead; the id check in confirm still decides whether
        // a card counts as chosen.
        if ("".equals(cardname)) {
            tv_bankcardnumber.setText("请选择银行卡");
        }else {
            tv_bankcardnumber.setText(cardname);
        }

        ll_bankcardnumber = (LinearLayout) findViewById(R.id.ll_bankcardnumber);
        ll_bankcardnumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bankcardnumber://银行卡选择
                Intent intent = new Intent(mContext, BankCardList.class);
                // BankCardList receives the same holder name and ID number this screen was started
                // with.
                intent.putExtra("name", name);
                intent.putExtra("cardNo", cardNo);
                startActivityForResult(intent,BANKCARD);
                break;
            case R.id.bt_forgetpaypassword://忘记提现密码
                Intent intent2 = new Intent(this, ChangePW.class);
                intent2.putExtra("type", "6");
                startActivity(intent2);
                break;
            case R.id.bt_confirm://确认提现
                confirm();
                break;
            case R.id.back://关闭
                finish();
                break;
        }
    }

    //提现操作
    private void confirm() {
        // The password is hashed before any validation; the raw trimmed text is checked again in
        // the next condition.
        String paypassword = new Utils().StringToMD5(et_paypassword.getText().toString().trim());
        String price = et_price.getText().toString().trim();
        String url = Constants.ADDCASH;
        // 未输入支付密码
        if ("d4703f297aedf447c7dd85db46a3d075".equals(paypassword) || TextUtils.isEmpty(et_paypassword.getText().toString().trim())) {
            Toast.show(mContext,"请输入支付密码");
        }else if ("".equals(price)) {
            Toast.show(mContext,"请输入提现金额");
        }else if ("".equals(id)) {
            Toast.show(mContext,"请选择银行卡");
        }else {
            Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST ,ReturnCode.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }

            request.addHeader("Content-Type","application/json");
            request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));

            String sessionId = Prefs.with(mContext).read("sessionId");
            // The stored sessionId is sent as the Cookie header alongside the Authorization
            // header.
            request.addHeader("Cookie", sessionId);

            // 用JSON对象构造请求体，避免用户输入破坏JSON结构
            JSONObject body = new JSONObject(true);
            // Fields are serialized in put order: price, bankId, payPassword, with the password
            // already hashed.
            body.put("price", price);
            body.put("bankId", id);
            body.put("payPassword", paypassword);
            request.setDefineRequestBodyForJson(body.toJSONString());

            Logger.e("===price==="+price+"===id===="+id);
            // Unlike the other requests in these screens, the last flag passed to request is true.
            request(0,request,addcashListener,false,true);
        }
    }

    //提现监听
    private HttpListener<ReturnCode> addcashListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // An HTTP 401 or reply code 35 keeps the screen open with a message to log in again;
            // any other reply shows the server message and closes.
            if (response.getHeaders().getResponseCode()==401||response.get().getCode() == 35) {
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else {
                Toast.show(mContext,response.get().getMsg());
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 5 replaces the card id and label. The local name hides the field, so
        // the holder name forwarded to BankCardList stays the same.
        if (requestCode == BANKCARD && resultCode == 5) {
            id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            tv_bankcardnumber.setText(name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
