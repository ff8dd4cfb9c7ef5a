/*
 * Shows the order-confirmation screen for one product: it loads the product details and the user's
 * first shipping address, lets the user change the quantity, address and payment method, and then
 * places the order and starts payment. When the pay button is pressed, a bitmap captured from the
 * screen layout is written to a file and uploaded to OSS on a worker thread. The upload's location
 * becomes the order's image, and the server's order id is then handed to a balance, WeChat or
 * other payment path according to the chosen method text. Several other activities report back
 * through onActivityResult, keyed by request and result codes: payment method, address, and
 * balance password with the order id. Quantity, unit price, stock, address id and shop id are
 * fields shared by the click handlers, the network listeners and the order and payment requests.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.allinpay.appayassistex.APPayAssistEx;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.Utility;
import com.melvetia.commissionshop.ben.utils.utils.ResuambleUploadSamples;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.CommodityDetails;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.PayOrderIdEntity;
import com.melvetia.commissionshop.entity.ReceptionListEntity;
import com.melvetia.commissionshop.entity.RequestHeader;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.entity.WXPayEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.tarek360.instacapture.Instacapture;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 订单支付
 */
public class ConfirmOrderActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Application context taken in onCreate; used for preferences, toasts and starting activities,
     * which is why the intents launched from it are started through this activity's
     * startActivityForResult.
     */
    private Context mContext;
    private ImageButton ib_back;
    private RelativeLayout rl_threesidespay;
    private EditText et_types;
    private Button bt_pay;
    private TextView tv_consignee;
    private TextView tv_contactnumber;
    private TextView tv_shippingaddress;
    private FrescoZoomImageView fziv_goodsimg;
    private TextView tv_goodsname;
    private TextView tv_goodsprice;
    private TextView tv_goodsstandard;
    private TextView tv_nicename;
    private TextView tv_allnum;
    private Button bt_plus;
    private TextView tv_num;
    private Button bt_subtract;
    private TextView tv_amount;
    /**
     * Product id from the launching intent; used in the details URL and sent as goodsId when the
     * order is created.
     */
    private String id;
    /**
     * Product attribute text from the "relsult" extra, sent unchanged as goodsAtt in the order
     * body.
     */
    private String goodsAtt;
    /**
     * Selected quantity, starting at 1; the click handlers keep it at least 1 and at most the
     * stock in allnum, except that tapping tv_num jumps straight to 5.
     */
    private int num = 1;
    /**
     * Unit price as text from the product details; stays null until that response arrives, which
     * is why the quantity buttons return early while it is null.
     */
    private String unitprice;
    /**
     * Order type sent to the add-order request, chosen there from shopId.
     */
    private String type;
    /**
     * Id of the shipping address in use, set from the address list response or from an address
     * screen's result; sent in the WeChat and balance payment bodies, where a null value becomes
     * the text "null" through String.valueOf.
     */
    private String addressId;
    /**
     * Shop id from the product details, used only to choose the order type.
     */
    private String shopId;
    /**
     * Payment method text read from et_types when pay is pressed; addOrderListener compares it to
     * fixed names to choose a payment path.
     */
    private String pay;
    /**
     * OSS location of the uploaded snapshot; set before addOrder runs, and set to "" if the upload
     * fails.
     */
    private String img;
    /**
     * OSS client built in initOSS and used by uploadImage; onCreate must build it before any
     * upload can run.
     */
    private OSS oss;
    private static final String accessKeyId = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_OSS_ACCESS_KEY_SECRET";
    /**
     * Bucket that receives the order snapshot images.
     */
    private static final String testBucket = "jdjtest";
    private static final String endpoint = Constants.OSS_ENDPOINT;
    private TextView tv_payway;
    private IWXAPI api;
    private LinearLayout ll_addshippingaddress;
    private LinearLayout ll_selectaddress;
    /**
     * Stock count as text from the product details; it is the upper limit for the quantity and
     * stays null until the details load.
     */
    private String allnum;
    private static final int SING_CHOICE_DIALOG = 1;
    /**
     * Request code for the password screen used by balance payment; its result carries the
     * password and the order id back.
     */
    private static final int PASSWORDTYPE = 2001;
    private String payPassword;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on logging for the screen-capture library used later by tradingSnapshot.
        Instacapture.INSTANCE.enableLogging(true);
        setContentView(R.layout.activity_confirmorder);
        this.mContext = getApplicationContext();
        Intent intent = getIntent();
        // "id" and "relsult" must be read before initData runs, because the details request and
        // the order body both use these values.
        id = intent.getStringExtra("id");
        goodsAtt = intent.getStringExtra("relsult");
        // 初始化OSS
        initOSS();
        initView();
        initData();
    }

    private void initOSS() {
        // Gives the client a fixed access key pair rather than fetching credentials from a server.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        // Allows at most five OSS requests at once; a failed request is retried up to two more
        // times.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        OSSLog.enableLog();
        // Requests go to Constants.OSS_ENDPOINT, and the application context is used so the client
        // does not hold this activity.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    // 初始化View
    private void initView() {
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        // This activity handles all button clicks through one onClick switch on the view id, so
        // every clickable view must be registered here.
        bt_pay.setOnClickListener(this);
        et_types = (EditText) findViewById(R.id.et_types);
        rl_threesidespay = (RelativeLayout) findViewById(R.id.rl_threesidespay);
        rl_threesidespay.setOnClickListener(this);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);

        ll_addshippingaddress = (LinearLayout) findViewById(R.id.ll_addshippingaddress);
        ll_selectaddress = (LinearLayout) findViewById(R.id.ll_selectaddress);
        ll_selectaddress.setOnClickListener(this);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        tv_contactnumber = (TextView) findViewById(R.id.tv_contactnumber);
        tv_shippingaddress = (TextView) findViewById(R.id.tv_shippingaddress);
        fziv_goodsimg = (FrescoZoomImageView) findViewById(R.id.fziv_goodsimg);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_goodsstandard = (TextView) findViewById(R.id.tv_goodsstandard);
        tv_allnum = (TextView) findViewById(R.id.tv_allnum);
        tv_goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
        tv_nicename = (TextView) findViewById(R.id.tv_nicename);
        bt_plus = (Button) findViewById(R.id.bt_plus);
        bt_plus.setOnClickListener(this);
        bt_subtract = (Button) findViewById(R.id.bt_subtract);
        bt_subtract.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
    }

    // 加载数据
    private void initData() {
        // Both requests are started together; their responses may arrive in either order, and each
        // fills only its own part of the screen.
        requestReceptionList();
        requestGoodsDetails();
    }

    /**
     * 获取商品详情接口
     */
    private void requestGoodsDetails() {
        // userId, token and userType are the values loginListener writes after an automatic login.
        String userId = Prefs.with(mContext).read("userId");
        String token = Prefs.with(mContext).read("token");
        String userType = Prefs.with(mContext).read("userType");
        RequestHeader header = new RequestHeader();
        header.setUserId(userId);
        header.setToken(token);
        header.setUserType(userType);
        header.setTerminal("1");
        // The header object is turned into JSON and sent as the Authorization header, not as
        // separate header fields.
        String jsonString = JSON.toJSONString(header);
        // The header JSON was already built above, so this only changes the URL: an empty id
        // becomes null and is joined into the path as the text "null".
        if (TextUtils.isEmpty(userId)) {
            userId = null;
        }
        // For example, id "88" with no saved user gives COMMODITYDETAILS + "88/null".
        String url = Constants.COMMODITYDETAILS + id + "/" + userId;
        Request<CommodityDetails> requests = new JavaBeanRequest<>(url
                , RequestMethod.GET, CommodityDetails.class);
        // The custom SSL context is used only when SSLContextUtil returns one; otherwise the
        // request keeps its default socket factory.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            requests.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        requests.addHeader("Content-Type", "application/json");
        requests.addHeader("Authorization", jsonString);
        request(0, requests, commodityDetailsListener, false, true);
    }

    /**
     * Fills the product section from the details response; unitprice, allnum and shopId are set
     * here, and the quantity, amount and order steps depend on them.
     */
    private HttpListener<CommodityDetails> commodityDetailsListener = new HttpListener<CommodityDetails>() {
        @Override
        public void onSucceed(int what, Response<CommodityDetails> response) {
            CommodityDetails goodsDetails = response.get();
            if (goodsDetails.getCode() == 0) {
                List<CommodityDetails.DataBean> bean = goodsDetails.getData();
                // Every entry writes over the same views and fields, so when the list has several
                // entries the last one decides what is shown and stored.
                for (CommodityDetails.DataBean data : bean) {
                    // imgs holds comma-separated ids; only the first is shown, for example "a1,b2"
                    // shows "a1".
                    String[] image = data.getImgs().split(",");
                    tv_goodsname.setText(data.getName());
                    tv_goodsstandard.setText(data.getSpecification());
                    unitprice = data.getPrice();
                    tv_goodsprice.setText("￥"+unitprice);
                    // 将图片的ID号转化为URL，从OSS查询图片，并显示到相应控件上
                    fziv_goodsimg.loadView(new OSSThumbnail().bitmapOSS(image[0]),R.mipmap.tuijian);
                    tv_nicename.setText(data.getNickName());
                    allnum = data.getRepertoryNum();
                    tv_allnum.setText(allnum);
                    // allnum must be a whole number here, or parseInt throws; with 5 or more in
                    // stock, tapping the quantity sets it to 5 at once.
                    if (Integer.parseInt(allnum)>=5) {
                        tv_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tv_num.setText("5");
                                Double price = Double.valueOf(unitprice);
                                num=5;
                                // For example, unit price "12.5" gives 12.5 * 5 = 62.5, shown as
                                // "62.5".
                                tv_amount.setText(price * num + "");
                            }
                        });
                    }else {
                        // With fewer than 5 in stock the quantity text is disabled, so the jump to
                        // 5 cannot run.
                        tv_num.setEnabled(false);
                    }
                    shopId = data.getShopId();
                    Double price = Double.valueOf(unitprice);
                    // Shows the first total using the current quantity, which is 1 unless the user
                    // already changed it.
                    tv_amount.setText(price * num + "");
                }

            } else {
                Toast.show(mContext, goodsDetails.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<CommodityDetails> response) {

        }

    };
    /**
     * 获取收货地址列表接口
     */
    private void requestReceptionList() {
        // Unlike the details request, this one also sends the login header as a "login_header"
        // cookie and the saved session id as a Cookie header.
        String url = Constants.RECEPTIONADDRESSLIST;
        Request<ReceptionListEntity> request = new JavaBeanRequest<>(url
                , ReceptionListEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        HttpCookie cookie = new HttpCookie("login_header",
                new HeaderUtils().headerToJson(mContext));
        request.addHeader(cookie);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization",
                new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request(0, request, receptionListListener, false, true);
    }

    /**
     * Shows the first saved address, or shows the add-address panel when the list is empty.
     */
    private HttpListener<ReceptionListEntity> receptionListListener = new HttpListener<ReceptionListEntity>() {
        @Override
        public void onSucceed(int what, Response<ReceptionListEntity> response) {
            // HTTP 401 or business code 35 both show the same message about logging in on another
            // device, and nothing else on the screen changes.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                if (!"".equals(response)) {
                    ReceptionListEntity data = response.get();
                    if (data.getCode() == 0) {
                        // An empty address list is detected by its text form "[]"; otherwise the
                        // first entry becomes the shown and used address.
                        if (!"[]".equals(data.getData().toString().trim())) {
                            tv_consignee.setText("收货人：" + data.getData().get(0).getName());
                            tv_contactnumber.setText("联系方式" + data.getData().get(0).getPhone());
                            tv_shippingaddress.setText("收货地址：" + data.getData().get(0).getReceiptAddress());
                            // This id is what the WeChat and balance payment requests later send
                            // as the address.
                            addressId = data.getData().get(0).getId();
                            Logger.e("====获取addressId====" + addressId);
                        } else {
                            ll_addshippingaddress.setVisibility(View.VISIBLE);
                            ll_addshippingaddress.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, ReceptionAddressActivity.class);
                                    // Request code 200 marks a newly added address;
                                    // onActivityResult shows it and stores its id.
                                    startActivityForResult(intent, 200);
                                }
                            });
                            // Hides the address row, so its click to pick another saved address,
                            // request code 100, is not available until an address is set.
                            ll_selectaddress.setVisibility(View.GONE);
                        }


                    } else {
                        Toast.show(mContext, data.getMsg());
                    }

                } else {
                    ll_addshippingaddress.setVisibility(View.VISIBLE);
                    ll_selectaddress.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReceptionListEntity> response) {
        }
    };
    /**
     * 自动登录
     */
    public void login() {
        // 读取登录状态
        String telphone = Prefs.with(mContext).read("telphone");
        String password = Prefs.with(mContext).read("password");
        String user_type = Prefs.with(mContext).read
                ("user_type");
        // 手机号码不为空时自动登录
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The saved type text "个人用户" maps to 1; any other saved value maps to 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);

            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization",
                    "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {

            User user = response.get();
            if (user.getCode() == 0) {
                // Writes the keys that requestGoodsDetails reads, so a later details request uses
                // the new credentials.
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
            } else {
                Toast.show(mContext, user.getMsg());
            }

        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // 选择三方支付方式
            if (requestCode == 500 && resultCode == 3) {
                String payWay = data.getStringExtra("tonglian");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            } else if (requestCode == 500 && resultCode == 4) {
                String payWay = data.getStringExtra("yuepay");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            } else if (requestCode == 500 && resultCode == 6) {
                String payWay = data.getStringExtra("wx");
                et_types.setText(payWay);
                tv_payway.setText(payWay);
            }
            // 使用已有收货地址
            if (requestCode == 100 && resultCode == 1) {
                ll_addshippingaddress.setVisibility(View.GONE);
                ll_selectaddress.setVisibility(View.VISIBLE);
                tv_consignee.setText(data.getStringExtra("Name"));
                tv_contactnumber.setText(data.getStringExtra("HidePhone"));
                tv_shippingaddress.setText(data.getStringExtra("ReceiptAddress"));
                addressId = data.getStringExtra("id");
                Logger.e("====获取addressId====" + addressId);
                // 添加收货地址
            }else if (requestCode == 200 && resultCode == 1) {
                ll_addshippingaddress.setVisibility(View.GONE);
                ll_selectaddress.setVisibility(View.VISIBLE);
                tv_consignee.setText(data.getStringExtra("Name"));
                tv_contactnumber.setText(data.getStringExtra("HidePhone"));
                tv_shippingaddress.setText(data.getStringExtra("ReceiptAddress"));
                addressId = data.getStringExtra("id");
                Logger.e("====获取addressId====" + addressId);
            }
            // 获取余额支付密码
            if (requestCode == PASSWORDTYPE && resultCode == 100) {
                String payPassword = data.getStringExtra("payPassword");
                String orderId = data.getStringExtra("orderId");
                Logger.e(orderId);
                payBalance(orderId,payPassword);
            }
            // This branch takes whatever result code is returned; when parsing fails, payRes stays
            // null and the failure dialog is shown.
            if (1356 == requestCode) {
                String payRes = null;  //支付状态 ，注意：此状态并不是最终交易状态
                String payAmount = null; //支付金额
                String payTime = null; //支付完成时间
                String payOrderId = null; //商户订单号
                try {
                    JSONObject resultJson = new JSONObject(Boolean.parseBoolean(data.getExtras().getString("result")));
                    payRes = resultJson.getString("allinpay_pay_res");
                    payAmount = resultJson.getString("payAmount");
                    payTime = resultJson.getString("payTime");
                    payOrderId = resultJson.getString("payOrderId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (payRes != null && payRes.equals("allinpay_pay_success")) {
                    showAppayRes("支付成功！");
                    // The activity closes only after a success result.
                    finish();
                } else {
                    showAppayRes("支付失败！");
                }
                Logger.e("payResultdata:" + data.toString() + "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime + "  payOrderId: " + payOrderId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id.
        switch (v.getId()) {
            // 返回
            case R.id.ib_back:

                finish();
                break;
            // 第三方支付
            case R.id.rl_threesidespay:
                Intent intent = new Intent(mContext, PayMentActivity.class);
                // Request code 500 brings the chosen payment method back to onActivityResult.
                startActivityForResult(intent, 500);
                break;
            // 付款
            case R.id.bt_pay:
                pay = et_types.getText().toString().trim();
                // A payment method must be chosen first; the order itself is created only after
                // the snapshot upload succeeds.
                if (TextUtils.isEmpty(pay)) {
                    Toast.show(mContext, "请选择支付方式");

                } else {
                    tradingSnapshot();
                }
                break;
            // 减
            case R.id.bt_plus:
                // The bt_plus button lowers the quantity, never below 1; for example, with 3 and
                // unit price 10 it becomes 2 and the total shows "20.0".
                if (unitprice == null) {//商品详情还没有加载到
                    break;
                }
                if (num <= 1) {
                    num = 1;
                } else {
                    num = num - 1;
                }
                tv_num.setText(num + "");
                Double price1 = Double.valueOf(unitprice);
                tv_amount.setText(price1 * num + "");
                break;
            // 加
            case R.id.bt_subtract:
                // The bt_subtract button raises the quantity up to the stock; for example, with
                // stock "3" and quantity 3 it stays 3 and a toast says there are no more.
                if (allnum == null) {//商品详情还没有加载到
                    break;
                }
                int nums = Integer.parseInt(allnum);
                if (num >= nums) {
                    num = nums;
                    Toast.show(mContext, "没有更多了");
                } else {
                    num = num + 1;
                }
                tv_num.setText(num + "");
                Double price = Double.valueOf(unitprice);
                tv_amount.setText(price * num + "");
                break;
            // 选择收货地址
            case R.id.ll_selectaddress:
                Intent intent1 = new Intent(mContext, ReceptionAddressActivity.class);
                // Request code 100 brings a picked saved address back to onActivityResult.
                startActivityForResult(intent1, 100);
                break;
        }
    }

    /**
     * 订单接口
     */
    private void addOrder() {
        // An empty shop id gives type "1"; any other value, including null, gives type "3".
        if ("".equals(shopId)) {
            type = "1";
        } else {
            type = "3";
        }
        String url = Constants.ADDORDER;
        Request<PayOrderIdEntity> request = new JavaBeanRequest<>(url,
                RequestMethod.POST, PayOrderIdEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.addHeader("Authorization",
                new HeaderUtils().headerToJson(mContext));
        // Passing true keeps the keys in insertion order in the JSON body.
        JSONObject body = new JSONObject(true);
        body.put("modelType", "1");
        body.put("goodsId", String.valueOf(id));
        // img holds the upload location set just before this call; String.valueOf turns a null
        // into the text "null".
        body.put("img", String.valueOf(img));
        body.put("num", num);
        body.put("type", String.valueOf(type));
        body.put("goodsAtt", String.valueOf(goodsAtt));
        request.setDefineRequestBodyForJson(body.toJSONString());
        request(0, request, addOrderListener, false, false);
    }

    /**
     * Takes the first order id from the response and dispatches on the chosen payment method text;
     * a method not matched here does nothing after the order is created.
     */
    private HttpListener<PayOrderIdEntity> addOrderListener = new HttpListener<PayOrderIdEntity>() {
        @Override
        public void onSucceed(int what, Response<PayOrderIdEntity> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                if (response.get().getCode() == 0) {
                    String orderId = response.get().getData().get(0);
                    if ("通联支付".equals(pay)) {
                        // This method only shows a notice; no payment request is sent.
                        showAppayRes("此功能暂未开放，敬请期待......");
                    } else if ("余额支付".equals(pay)) {
                        balancePay(orderId);
                    } else if ("微信支付".equals(pay)) {
                        WXPay(orderId);
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<PayOrderIdEntity> response) {

        }
    };

    /**
     * 微信支付
     */
    private void WXPay(String orderId) {
        String url = Constants.WXAPPPAY;
        // The IP from Utils is sent as is, and String.valueOf turns a null into "null".
        String ip = Utils.getIPAddress(mContext);
        Logger.e("====ip=====" + ip);
        Request<WXPayEntity> request = new JavaBeanRequest<>(url,
                RequestMethod.POST, WXPayEntity.class);

        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        JSONObject body = new JSONObject(true);
        body.put("orderId", String.valueOf(orderId));
        body.put("ip", String.valueOf(ip));
        body.put("addressId", String.valueOf(addressId));
        request.setDefineRequestBodyForJson(body.toJSONString());
        request(0, request, WXPayListener, false, true);
    }

    /**
     * Turns the server's first parameter set into a WeChat PayReq and sends it to the WeChat app.
     */
    private HttpListener<WXPayEntity> WXPayListener = new HttpListener<WXPayEntity>() {
        @Override
        public void onSucceed(int what, Response<WXPayEntity> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                WXPayEntity data = response.get();
                if (data.getCode() == 0) {
                    List<WXPayEntity.DataBean> getData = data.getData();
                    if (getData.size() > 0) {
                        WXPayEntity.DataBean bean = getData.get(0);
                        // The API object is created and registered with the fixed app id just
                        // before sending, and the same id goes into the request.
                        api = WXAPIFactory.createWXAPI(getApplication(), "YOUR_WX_APP_ID");
                        api.registerApp("YOUR_WX_APP_ID");
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WX_APP_ID";
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp = bean.getTimestamp();
                        req.packageValue = bean.getPack();
                        req.sign = bean.getSign();
                        api.sendReq(req);
                        // Stores type "2" in preferences after handing off to WeChat; this
                        // activity does not read that key.
                        Prefs.with(mContext).write("type", "2");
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
     * 通联支付
     */
    private void allInPay(String orderId) {
        String url = Constants.ALLINPAY;
        Request<String> request = new JavaBeanRequest<>(url,
                RequestMethod.POST, String.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        JSONObject body = new JSONObject(true);
        body.put("id", String.valueOf(orderId));
        body.put("userAddressId", String.valueOf(addressId));
        request.setDefineRequestBodyForJson(body.toJSONString());
        Logger.e("====addressId====" + addressId);
        request(0, request, allInPayListener, false, true);
    }

    private HttpListener<String> allInPayListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            if (result != null) {
                // Expects a JSON object whose "data" array holds the payment parameters; only
                // element 0 is used, serialized back to a JSON string.
                JSONObject newResult = (JSONObject) JSONObject.parseObject(result).getJSONArray("data").get(0);
                startPay(newResult.toJSONString());
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * 通联支付调起支付方法
     */

    private void startPay(String payData) {
        //调起支付
        APPayAssistEx.startPay(this, payData, "00");
    }

    /**
     * Opens the password screen with the total to pay and the order id; for example, unit price
     * "12.5" and quantity 2 send "25.0" as prices.
     */
    private void balancePay(String orderId) {
        Logger.e("=====orderId====="+orderId);
        Double price = Double.valueOf(unitprice) * num;
        Intent intent = new Intent(mContext, InputPasswordActivity.class);
        intent.putExtra("prices",price+"");
        intent.putExtra("orderId",orderId);
        startActivityForResult(intent, PASSWORDTYPE);
    }
    /**
     * Sends the password, order id and address id for balance payment; it is called from
     * onActivityResult once the password screen returns.
     */
    private void payBalance(String orderId,String payPassword) {
        String url = Constants.BALANCEPAY;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization",
                new HeaderUtils().headerToJson(mContext));
        JSONObject body = new JSONObject(true);
        body.put("payPassword", String.valueOf(payPassword));
        body.put("id", String.valueOf(orderId));
        body.put("userAddressId", String.valueOf(addressId));
        request.setDefineRequestBodyForJson(body.toJSONString());
        Logger.e("====支付addressId===="+addressId);
        request(0, request, balancePayListener, false, true);
    }

    /**
     * Closes the activity only when the server returns code 0; either way the server's message is
     * shown.
     */
    private HttpListener<ReturnCode> balancePayListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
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
     * 订单快照
     */
    private void tradingSnapshot() {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_confirmorder, null, false);
        Instacapture.INSTANCE.captureRx(this, contentView)
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        Utility.getScreenshotFileObservable(ConfirmOrderActivity.this, bitmap)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<File>() {
                                    @Override
                                    public void call(File file) {
                                        uploadImage(file);
                                    }
                                });
                    }
                });
    }

    /**
     * The upload runs on a new thread; success stores the location and creates the order, while
     * failure only clears img, so no order is created.
     */
    private void uploadImage(final File file) {
        // The object name is "jd-" plus a timestamp to the millisecond plus ".jpg", so uploads at
        // different times get different names.
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss-SSS");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResuambleUploadSamples sample = new ResuambleUploadSamples(oss,
                        testBucket, "jd" + "-" + formatter.format(new Date())
                        + ".jpg", file.getAbsolutePath());
                sample.resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request,
                                          ResumableUploadResult result) {
                        img = result.getLocation();
                        addOrder();
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request,
                                          ClientException clientExcepion,
                                          ServiceException serviceException) {
                        img = "";
                    }
                });
            }
        }).start();
    }

    /**
     * 弹出支付对话框
     *
     * @param res
     */
    public void showAppayRes(String res) {
        // The OK button has no listener and only closes the dialog.
        new AlertDialog.Builder(this).setMessage(res).setPositiveButton("确定", null).show();
    }
}
