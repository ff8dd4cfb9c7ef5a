/*
 * Shows one order loaded by the "orderId" intent extra and, when its status is "1", lets the user
 * choose a payment method and pay for it. initData sends the detail request, and orderInfoListener
 * fills the views, stores address and addressId, and wires the pay button. The chosen method label
 * comes back from PayMentActivity through onActivityResult into et_types. The pay button reads
 * that text and payOrder sends it to the WeChat, Allinpay or balance path, each with its own
 * listener. addressId is set only by the detail response, and every payment body includes it, so
 * payment can only follow a loaded order.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.melvetia.commissionshop.entity.OrderInformationEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.entity.WXPayEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

public class OrderInformationActivity extends BaseBackActivity implements View.OnClickListener {

    private Context mContext;
    private TextView tv_titlename;
    private ImageButton back;
    private RelativeLayout rl_ll;
    private TextView tv_orderinfo_name, tv_orderinfo_hidePhone, tv_orderinfo_receiptAddress;
    private FrescoZoomImageView fziv_goodsimg;
    private TextView tv_goodsname, tv_goodsstandard, tv_goodsprice;
    private TextView tv_orderinfo_sellerName, tv_orderinfo_sellerPhone;
    private TextView tv_num;
    private TextView tv_orderinfo_orderNumber, tv_orderinfo_createDate;
    private TextView tv_payway, tv_totalPrice;
    private Button bt_surepay;
    private EditText et_types;
    private RelativeLayout rl_obligation, rl_threesidespay;
    /**
     * Read once from the launching intent. It is used in the detail URL and in the WeChat and
     * Allinpay request bodies. If the extra is missing it is null, and string concatenation turns
     * it into "null".
     */
    private String orderId;
    /**
     * Trimmed text of et_types, taken when the pay button is pressed; payOrder compares it against
     * exact labels, so any other text pays nothing.
     */
    private String pay = "";
    /**
     * Filled only for orders whose status is "1"; it is passed on to the password screen as the
     * "prices" extra.
     */
    private String totalPrice = "";
    private String address = "";
    /**
     * Empty until the detail response arrives, then put into every payment body as "addressId" or
     * "userAddressId".
     */
    private String addressId = "";
    /**
     * Created again on each successful WeChat prepay response.
     */
    private IWXAPI api;

    /**
     * Request code for InputPasswordActivity; onActivityResult continues a balance payment only
     * when this code comes back with result code 100.
     */
    private static final int PASSWORDTYPE = 2002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        mContext = getApplicationContext();
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
    }

    /**
     * Binds the views. Only rl_threesidespay and back get listeners here; bt_surepay gets one
     * later, and only for payable orders.
     */
    private void initView() {
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        bt_surepay = (Button) findViewById(R.id.bt_surepay);
        rl_obligation = (RelativeLayout) findViewById(R.id.rl_obligation);
        et_types = (EditText) findViewById(R.id.et_types);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        rl_threesidespay = (RelativeLayout) findViewById(R.id.rl_threesidespay);
        rl_threesidespay.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        rl_ll = (RelativeLayout) findViewById(R.id.rl_ll);
        rl_ll.setVisibility(View.GONE);
        tv_orderinfo_name = (TextView) findViewById(R.id.tv_orderinfo_name);
        tv_orderinfo_hidePhone = (TextView) findViewById(R.id.tv_orderinfo_hidePhone);
        tv_orderinfo_receiptAddress = (TextView) findViewById(R.id.tv_orderinfo_receiptAddress);
        fziv_goodsimg = (FrescoZoomImageView) findViewById(R.id.fziv_goodsimg);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_goodsstandard = (TextView) findViewById(R.id.tv_goodsstandard);
        tv_goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
        tv_orderinfo_sellerName = (TextView) findViewById(R.id.tv_orderinfo_sellerName);
        tv_orderinfo_sellerPhone = (TextView) findViewById(R.id.tv_orderinfo_sellerPhone);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_orderinfo_orderNumber = (TextView) findViewById(R.id.tv_orderinfo_orderNumber);
        tv_orderinfo_createDate = (TextView) findViewById(R.id.tv_orderinfo_createDate);

    }

    /**
     * Requests the order detail by appending orderId to the ORDERINFO base, with the JSON content
     * type, the HeaderUtils authorization and the stored session cookie; loginListener calls this
     * again after a re-login.
     */
    private void initData() {

        tv_titlename.setText(mContext.getResources().getString(R.string.orderinfo));
        String url = Constants.ORDERINFO + orderId;
        Request<OrderInformationEntity> request = new JavaBeanRequest<OrderInformationEntity>(url, OrderInformationEntity.class);
        // The custom socket factory is used only when SSLContextUtil returns a context; otherwise
        // the request keeps its default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));

        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request(0, request, orderInfoListener, false, true);
    }

    /**
     * Fills the screen from the detail response and decides from the status whether payment is
     * offered.
     */
    private HttpListener<OrderInformationEntity> orderInfoListener = new HttpListener<OrderInformationEntity>() {
        @Override
        public void onSucceed(int what, Response<OrderInformationEntity> response) {
            // On HTTP 401 it only shows the re-login toast, so the views stay empty and no pay
            // handler is attached.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                final OrderInformationEntity orderInfo = response.get();
                String status = orderInfo.getStatus();
                fziv_goodsimg.loadView(orderInfo.getImg(), R.mipmap.tuijian);
                // Only the first receipt entry is shown; the code expects receiptList to hold at
                // least one entry.
                tv_orderinfo_name.setText(orderInfo.getReceiptList().get(0).getName());
                tv_orderinfo_hidePhone.setText(orderInfo.getReceiptList().get(0).getPhone());
                address = orderInfo.getReceiptList().get(0).getReceiptAddress();
                tv_orderinfo_receiptAddress.setText(address);
                addressId = orderInfo.getUserAddressId();
                Logger.e("===addressId===" + addressId);
                tv_orderinfo_sellerName.setText(orderInfo.getSellerName());
                tv_orderinfo_sellerPhone.setText(orderInfo.getSellerPhone());
                tv_orderinfo_orderNumber.setText(orderInfo.getOrderNumber());
                tv_orderinfo_createDate.setText(orderInfo.getCreateDate());
                tv_goodsname.setText(orderInfo.getGoodsName());
                tv_goodsprice.setText("￥" + orderInfo.getPrice());
                tv_num.setText("" + orderInfo.getNum());
                // Status "1" shows the payment panels and attaches the pay handler. Any other
                // status hides them, and bt_surepay then has no listener, so tapping it does
                // nothing.
                if ("1".equals(status)) {
                    Logger.e("====status======" + status);
                    rl_obligation.setVisibility(View.VISIBLE);
                    rl_threesidespay.setVisibility(View.VISIBLE);
                    totalPrice = "" + orderInfo.getTotalPrice();
                    tv_totalPrice.setText(totalPrice);
                    // The handler keeps the final orderInfo, so payOrder gets the id from the
                    // response and not from the intent.
                    bt_surepay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pay = et_types.getText().toString().trim();
                            // An empty field means no result has come back from PayMentActivity
                            // yet.
                            if (TextUtils.isEmpty(pay)) {
                                Toast.show(mContext, "请选择支付方式");
                            } else {
                                payOrder(orderInfo.getId());
                            }
                        }
                    });
                } else {
                    rl_obligation.setVisibility(View.GONE);
                    rl_threesidespay.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<OrderInformationEntity> response) {

        }
    };

    /**
     * Chooses the payment path by matching pay exactly against the three labels. Balance payment
     * uses the id from the response; WeChat and Allinpay use the intent's orderId. Text that
     * matches no label does nothing.
     */
    private void payOrder(String id) {
        if ("通联支付".equals(pay)) {
            allInPay(orderId);
        } else if ("余额支付".equals(pay)) {
            balancePay(id);
        } else if ("微信支付".equals(pay)) {
            WXPay(orderId);
        }
    }

    /**
     * A 401 or body code 35 gets the re-login toast. Code 0 with a non-empty data list builds a
     * PayReq from the first entry, sends it through the WeChat API, and then writes "type" = "1"
     * to Prefs. Other codes show the server msg. Code 0 with an empty list does nothing.
     */
    private HttpListener<WXPayEntity> WXPayListener = new HttpListener<WXPayEntity>() {
        @Override
        public void onSucceed(int what, Response<WXPayEntity> response) {
            // The || stops early, so response.get() is not read when the status is 401.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                WXPayEntity data = response.get();
                if (data.getCode() == 0) {
                    List<WXPayEntity.DataBean> getData = data.getData();
                    if (getData.size() > 0) {
                        WXPayEntity.DataBean bean = getData.get(0);
                        api = WXAPIFactory.createWXAPI(OrderInformationActivity.this.getApplication(), "YOUR_WECHAT_APP_ID");
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp = bean.getTimestamp();
                        req.packageValue = bean.getPack();
                        req.sign = bean.getSign();
                        api.sendReq(req);
                        Prefs.with(mContext).write("type","1");
                    }
                } else {
                    Toast.show(mContext, data.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<WXPayEntity> response) {

        }
    };

    /**
     * Posts the order for a WeChat prepay, with the device IP from Utils.getIPAddress. The body is
     * built by string concatenation: orderId "A1", ip "x" and addressId "7" give
     * {"orderId":"A1","ip":"x","addressId":"7"}.
     */
    private void WXPay(String orderId) {
        String url = Constants.WXAPPPAY;
        String ip = Utils.getIPAddress(mContext);
        Request<WXPayEntity> request = new JavaBeanRequest<WXPayEntity>(url, RequestMethod.POST, WXPayEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson("{\"orderId\":\"" + orderId + "\",\"ip\":\"" + ip + "\",\"addressId\":\"" + addressId + "\"}");
        request(0, request, WXPayListener, false, true);
    }

    /**
     * Posts id and userAddressId to the Allinpay endpoint and asks for the raw response string,
     * which allInPayListener parses itself.
     */
    private void allInPay(String orderId) {
        String url = Constants.ALLINPAY;//通联支付
        Request<String> request = new JavaBeanRequest<String>(url, RequestMethod.POST, String.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        request.setDefineRequestBodyForJson("{\n" +
                "  \"id\":\"" + orderId + "\", \n" +
                "  \"userAddressId\":\"" + addressId + "\"\n" +
                "}");

        request(0, request, allInPayListener, false, true);

    }

    /**
     * Parses the raw body with fastjson. The first element of the "data" array is turned back into
     * a JSON string and passed to startPay. A missing or empty array shows the body's "msg", and a
     * null body is ignored.
     */
    private HttpListener<String> allInPayListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (result != null) {
                JSONArray data = JSONObject.parseObject(result).getJSONArray("data");
                if (data != null && data.size() > 0) {
                    // The cast expects the array element to be a JSON object.
                    JSONObject newResult = (JSONObject) data.get(0);
                    startPay(newResult.toJSONString());
                } else {
                    Toast.show(mContext, JSONObject.parseObject(result).getString("msg"));
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * Starts the Allinpay assistant with this activity and the order JSON from allInPayListener.
     */
    private void startPay(String payData) {
        APPayAssistEx.startPay(OrderInformationActivity.this, payData, "00");
    }


    /**
     * Does not pay yet. It opens InputPasswordActivity with the total and id, and payment
     * continues in onActivityResult when that screen returns result 100 with "payPassword" and
     * "orderId" extras.
     */
    private void balancePay(String orderId) {
        Intent intent = new Intent(mContext,InputPasswordActivity.class);
        intent.putExtra("prices",""+totalPrice);
        intent.putExtra("orderId",orderId);
        startActivityForResult(intent,PASSWORDTYPE);

    }

    /**
     * Code 0 shows the server message and closes the screen. Any other code shows the message and
     * stays; 401 or code 35 gets the re-login toast.
     */
    private HttpListener<ReturnCode> balancePayListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                Logger.e(response.getHeaders().getResponseCode());
                if (response.get().getCode() == 0) {
                    Toast.show(mContext, response.get().getMsg());
                    finish();
                } else {
                    Toast.show(mContext, response.get().getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * The payment-method row opens PayMentActivity with request code 255, and its reply is read in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_threesidespay://选择支付方式
                Intent intent = new Intent(mContext, PayMentActivity.class);
                startActivityForResult(intent, 255);
                break;

            case R.id.back://返回
                finish();
                break;
        }


    }

    /**
     * Every branch needs a non-null data intent, so a return without one is ignored. Under request
     * 255, result codes 3, 4 and 6 read the extras "tonglian", "yuepay" and "wx". The label goes
     * into both et_types and tv_payway, and et_types is what the pay button reads. For example,
     * result 6 with the WeChat label in "wx" leads payOrder to WXPay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String payWay;
            if (requestCode == 255 && resultCode == 3) {// 通联支付
                payWay = data.getStringExtra("tonglian");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            }else if (requestCode == 255 && resultCode == 4){//余额支付
                payWay = data.getStringExtra("yuepay");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            }else if (requestCode == 255 && resultCode == 6){ //微信支付
                payWay = data.getStringExtra("wx");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            }

            // The password screen's reply passes its own orderId back, and payBalance uses that
            // rather than the field.
            if (requestCode == PASSWORDTYPE && resultCode == 100){

                String payPassword = data.getStringExtra("payPassword");
                String orderId = data.getStringExtra("orderId");
                Logger.e(orderId);
                payBalance(orderId,payPassword);
            }

            String payRes = null;
            String payAmount = null;
            String payTime = null;
            String payOrderId = null;
            // Results under request code 1356 carry a JSON string in the "result" extra. A parse
            // failure or a missing key leaves payRes null, which shows the failure dialog.
            if (1356 == requestCode) {
                try {
                    JSONObject resultJson = JSONObject.parseObject(data.getExtras().getString("result"));
                    if (resultJson != null) {
                        payRes = resultJson.getString("allinpay_pay_res");
                        payAmount = resultJson.getString("payAmount");
                        payTime = resultJson.getString("payTime");
                        payOrderId = resultJson.getString("payOrderId");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is only the exact value "allinpay_pay_success"; the dialog is shown and
                // the screen is then closed.
                if (payRes != null && payRes.equals("allinpay_pay_success")) {
                    showAppayRes("支付成功！");
                    finish();
                } else {
                    showAppayRes("支付失败！");
                }
                Logger.e("payResultdata:" + data.toString()
                        + "payRes: " + payRes
                        + "  payAmount: " + payAmount
                        + "  payTime: " + payTime
                        + "  payOrderId: " + payOrderId);
            }
        }
    }


    /**
     * 余额支付接口
     */
    private void payBalance(String orderId, String payPassword) {
        // Posts the entered password, the order id and addressId with the session cookie;
        // balancePayListener handles the reply.
        String url = Constants.BALANCEPAY;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST,ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson("{\n" +
                "          \"payPassword\": \"" + payPassword + "\",\n" +
                "          \"id\":\"" + orderId + "\", \n" +
                "           \"userAddressId\":\"" + addressId + "\"\n\n" +
                "}");
        Logger.e("===addressId===" + addressId);
        request(0, request, balancePayListener, false, true);
    }

    /**
     * The confirm button has no listener, so tapping it just closes the dialog.
     */
    public void showAppayRes(String res) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(res);
        builder.setPositiveButton("确定", null);
        builder.show();
    }


    /**
     * On code 0 it saves userId, token and userType to Prefs, then runs initData again so the
     * order reloads with the new credentials. Any other code shows the server msg.
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                initData();
            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };


    /**
     * Logs in again with the credentials stored in Prefs and does nothing when the stored phone is
     * empty. The type is 1 when user_type equals the personal-user label and 2 otherwise. The
     * authorization header is a fixed terminal JSON rather than the HeaderUtils value, because no
     * token is assumed yet.
     */
    public void login(Context context) {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");

        if ("".equals(telphone)) {
            return;
        }
        Login log = new Login();
        log.setUserName(telphone);
        log.setPassword(password);
        int i = 2;
        if (user_type.equals("个人用户")) {
            i = 1;
        }
        log.setType(i);
        String jsonString = JSON.toJSONString(log); //json串

        //网络请求
        String url = Constants.LOGIN;
        Request<User> requests = new JavaBeanRequest<User>(url, RequestMethod.POST, User.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            requests.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        requests.addHeader("Content-Type", "application/json");
        requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
        requests.setDefineRequestBodyForJson(jsonString);
        request(0, requests, loginListener, false, false);
    }


}
