/*
 * Shows the wallet screen. Each time it resumes, it fetches the wallet figures (total assets,
 * available balance, goods valuation) using the userId, token and userType stored in Prefs. When
 * that call succeeds it chains a second request for the user record, which supplies the real-name
 * status, card number and name. Those values, together with the bank card id and name returned by
 * the card list screen, are kept in fields that the click handler checks and forwards as intent
 * extras. login re-authenticates with the stored phone and password, writes the new credentials,
 * and then reloads the wallet.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.RequestHeader;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.entity.UserGoods;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.List;

import javax.net.ssl.SSLContext;

public class MyWalletActivity extends BaseBackActivity implements View.OnClickListener {
    private static final int ADDCASH = 1005;
    /**
     * Request code for the card list screen, matched in onActivityResult.
     */
    private static final int BANKCARD = 2000;
    private ImageButton ib_back;
    private Button bt_recharge, bt_addcash;
    private TextView tv_bankcardnumber, tv_wallet_totalassets, tv_wallet_balance, tv_wallet_appraisement;
    private RelativeLayout rl_bankcard;
    private Context context;
    /**
     * Filled only by the network callbacks and null until they arrive, so a tap before userInfo
     * succeeds falls into the identity-check toast branch.
     */
    private String isAuthName, balance, cardNo, name;
    /**
     * Start as empty strings, so a withdraw opened before a card is picked passes "" for both
     * extras.
     */
    private String id = "", cardname = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        // The application context is used for Prefs, toasts and the intents started from onClick.
        context = getApplicationContext();
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads in onResume rather than onCreate so the figures refresh after coming back from
        // recharge or withdraw.
        initData();
    }

    private void initView() {
        bt_addcash = (Button) findViewById(R.id.bt_addcash);
        bt_addcash.setOnClickListener(this);
        tv_bankcardnumber = (TextView) findViewById(R.id.tv_bankcardnumber);
        rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
        rl_bankcard.setOnClickListener(this);
        bt_recharge = (Button) findViewById(R.id.bt_recharge);
        bt_recharge.setOnClickListener(this);
        tv_wallet_totalassets = (TextView) findViewById(R.id.tv_wallet_totalassets);
        tv_wallet_balance = (TextView) findViewById(R.id.tv_wallet_balance);
        tv_wallet_appraisement = (TextView) findViewById(R.id.tv_wallet_appraisement);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
    }

    private void initData() {
        ib_back.setOnClickListener(this);
        personalDetails();   //个人信息获取
    }

    /**
     * 根据userID获取信息
     */
    private void userInfo() {
        String url = Constants.USERINFO;
        Request<User> request = new JavaBeanRequest<User>(url, User.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        //添加请求头
        request.addHeader("Authorization", new HeaderUtils().headerToJson(context));
        String sessionId = Prefs.with(context).read("sessionId");
        // The stored sessionId is sent raw as the Cookie header.
        request.addHeader("Cookie", sessionId);
        request(0, request, userInfoListener, false, true);
    }

    private HttpListener<User> userInfoListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            // Both an HTTP 401 and a body code of 35 are treated as a login on another device;
            // only a toast is shown, and the previous field values stay in place.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(context, "您已在另一台设备上登录，请退出重新登录");
            } else {
                User info = response.get();
                isAuthName = info.getIsAuthName();
                // cardNo and name are copied only when the status equals "已设置"; any other value
                // updates isAuthName alone, so onClick will block the three actions.
                if ("已设置".equals(isAuthName)) {
                    cardNo = info.getCardNo();
                    name = info.getName();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };
    /**
     * 钱包管理
     */
    private HttpListener<UserGoods> walletListener = new HttpListener<UserGoods>() {
        @Override
        public void onSucceed(int what, Response<UserGoods> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(context, "您已在另一台设备上登录，请退出重新登录");
            } else {
                UserGoods userGoods = response.get();
                List<UserGoods.DataBean> bean = userGoods.getData();
                // Each entry overwrites the text views and balance, so the last entry wins; an
                // empty list leaves the old texts and balance as they were.
                for (UserGoods.DataBean dataBean : bean) {
                    UserGoods.DataBean.UserIndexInfoBean userIndexInfo = dataBean.getUserIndexInfo();
                    balance = userIndexInfo.getKyye();
                    tv_wallet_totalassets.setText("￥" + userIndexInfo.getZzc() + "元");
                    tv_wallet_balance.setText("￥" + balance + "元");
                    tv_wallet_appraisement.setText("￥" + userIndexInfo.getWpzje() + "元");
                }
                // The user-info request is chained here, so it runs only after the wallet call
                // succeeds; if the wallet call fails, isAuthName is never loaded.
                userInfo();//根据userID获取信息
            }
        }

        @Override
        public void onFailed(int what, Response<UserGoods> response) {

        }
    };

    /**
     * 个人信息获取
     */
    private void personalDetails() {
        String userId = Prefs.with(context).read("userId");
        String token = Prefs.with(context).read("token");
        String userType = Prefs.with(context).read("userType");
        RequestHeader header = new RequestHeader();
        header.setUserId(userId);
        header.setToken(token);
        header.setUserType(userType);
        // The terminal is always "1", the same value login sends.
        header.setTerminal("1");
        // The RequestHeader is serialized with fastjson and sent as the Authorization header; no
        // request body is set.
        String jsonString = JSON.toJSONString(header);
        Request<UserGoods> requests = new JavaBeanRequest<UserGoods>(Constants.USERDETAILS,
                UserGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            requests.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        requests.addHeader("Content-Type", "application/json");
        requests.addHeader("Authorization", jsonString);
        String sessionId = Prefs.with(context).read("sessionId");
        requests.addHeader("Cookie", sessionId);
        request(0, requests, walletListener, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bankcard:
                // Status values other than "已设置", including null before loading, show the
                // identity-check toast instead.
                if ("已设置".equals(isAuthName)) {     //判断是否实名认证
                    Intent intent = new Intent(context, BankCardList.class);
                    intent.putExtra("name", name);
                    intent.putExtra("cardNo", cardNo);
                    // Started for a result so the chosen card's id and name come back through
                    // onActivityResult with BANKCARD.
                    startActivityForResult(intent, BANKCARD);
                } else {
                    Toast.show(context, "请前往身份认证");
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_recharge:
                if ("已设置".equals(isAuthName)) {     //判断是否实名认证
                    Intent intent = new Intent(this, RechargeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.show(context, "请前往身份认证");
                }
                break;
            case R.id.bt_addcash:
                if ("已设置".equals(isAuthName)) {     //判断是否实名认证
                    Intent intent = new Intent(context, AddCashActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("cardNo", cardNo);
                    // balance is passed as the same string shown in tv_wallet_balance, or null if
                    // the wallet call has not yet succeeded.
                    intent.putExtra("balance", balance);
                    intent.putExtra("id", id);
                    intent.putExtra("cardname", cardname);
                    startActivity(intent);
                } else {
                    Toast.show(context, "请前往身份认证");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 5 from the card list is accepted; in that case the card's id and name
        // are kept for the withdraw extras and its name is shown.
        if (requestCode == BANKCARD && resultCode == 5) {
            id = data.getStringExtra("id");
            cardname = data.getStringExtra("name");
            tv_bankcardnumber.setText(cardname);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Logs in again with the phone, password and user type saved in Prefs; loginListener handles
     * the reply.
     */
    public void login(Context context) {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        // An empty stored phone skips the request entirely; when the phone is non-empty, user_type
        // is dereferenced, so it must not be null.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The value "个人用户" maps to type 1; every other value, including an empty string, maps
            // to 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN, RequestMethod.POST,
                    User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Sends a fixed Authorization carrying only the terminal, because no userId or token
            // exists yet for this request.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {

        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // A body code of 0 means success; the three Prefs writes must happen before
            // personalDetails, which reads them back to build its header.
            if (user.getCode() == 0) {
                Prefs.with(context).write("userId", user.getId());
                Prefs.with(context).write("token", user.getToken());
                Prefs.with(context).write("userType", user.getType());
                personalDetails();
            } else {
                // Any non-zero code only shows the server's message; stored credentials are left
                // unchanged.
                Toast.show(context, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };
}
