/*
 * Records shipment details for one order. onCreate reads the order id, wires the views and fetches
 * that order's consignee, whose user id is kept in receiverUserId and whose name is shown. Two
 * option pickers fill the state and courier text views. The confirm button checks those views plus
 * the tracking number and phone, then posts them all as a JSON body. Both requests carry the same
 * three headers and go through the inherited request method, and their listeners treat a 401
 * status or a body code of 35 the same way; login re-authenticates from stored credentials and
 * then repeats the consignee fetch.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.entity.UserAddressInfo;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.melvetia.commissionshop.picker.OptionPicker;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

public class DeliverGoodsActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Application context, used for every toast, Prefs read and header build, so none of these
     * hold a reference to the activity.
     */
    private Context mContext;
    private ImageButton back;
    private TextView tv_titlename;
    private TextView tv_consigneename;
    private RelativeLayout rl_states;
    private TextView tv_state;
    private RelativeLayout rl_expressCompanys;
    private TextView tv_expressCompany;
    /**
     * Replaced in onCreate by the intent extra; it is appended to the consignee URL and sent as
     * orderId in the submit body.
     */
    private String orderId="";
    /**
     * Courier display name to courier code. The keys are what the picker shows and what
     * tv_expressCompany ends up holding, so sureGoods can look the code up from the displayed
     * text.
     */
    Map<String, String> map = new HashMap<String, String>();
    private EditText et_expressNumbers;
    private EditText et_expressPhone;
    private Button bt_sure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivergoods);
        // Must be set before initData, because the request headers and the listeners all read
        // mContext.
        mContext = getApplicationContext();
        orderId = getIntent().getStringExtra("orderId");
        initView();
        // Runs after initView so the listener has tv_consigneename ready when the response
        // arrives.
        initData();
    }

    private void initView() {
        bt_sure = (Button)findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);
        // Filled once per activity instance. Every key must stay unique, since HashMap keeps only
        // the last code for a repeated name.
        map.put("顺丰", "sf");
        map.put("申通", "sto");
        map.put("圆通", "yt");
        map.put("韵达", "yd");
        map.put("天天", "tt");
        map.put("EMS", "ems");
        map.put("中通", "zto");
        map.put("汇通", "ht");
        map.put("全峰", "qf");
        map.put("德邦", "db");
        map.put("自动匹配", "auto");
        map.put("国通", "gt");
        map.put("如风达", "rfd");
        map.put("京东快递", "jd");
        map.put("宅急送", "zjs");
        map.put("EMS 国际", "emsg");
        map.put("Fedex 国际", "fedex");
        map.put("邮政国内（挂号信）", "syzgnf");
        map.put("UPS 国际快递", "ups");
        map.put("中铁快运", "ztky");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("确认发货");
        tv_consigneename = (TextView) findViewById(R.id.tv_consigneename);
        rl_states = (RelativeLayout) findViewById(R.id.rl_states);
        rl_states.setOnClickListener(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        rl_expressCompanys = (RelativeLayout) findViewById(R.id.rl_expressCompanys);
        rl_expressCompanys.setOnClickListener(this);
        tv_expressCompany = (TextView) findViewById(R.id.tv_expressCompany);
        et_expressNumbers = (EditText)findViewById(R.id.et_expressNumbers);
        et_expressPhone = (EditText)findViewById(R.id.et_expressPhone);
    }

    private void initData() {
        questUserAddressBean();
    }

    //获取收货人信息
    private void questUserAddressBean() {
        // The order id is appended directly to the base URL; the POST carries no body.
        String url = Constants.USERADDRESSBEAN+orderId;
        Request<UserAddressInfo> request = new JavaBeanRequest<>(url, RequestMethod.POST, UserAddressInfo.class);
        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request keeps its default TLS handling.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext!=null){
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");
        //制作header的json
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        //获取sessionID
        String sessionId = Prefs.with(mContext).read("sessionId");
        //添加到cookie里面
        request.addHeader("Cookie",sessionId);

        // The 0 and the two false flags are handed to BaseBackActivity's request helper together
        // with the listener that handles the reply.
        request(0, request, userBeanListener, false, false);
    }
    /**
     * Stays empty until the consignee response arrives, so a submit made before then sends an
     * empty receiverUserId.
     */
    private  String receiverUserId="";
    private HttpListener<UserAddressInfo> userBeanListener = new HttpListener<UserAddressInfo>() {
        @Override
        public void onSucceed(int what, Response<UserAddressInfo> response) {
            // A 401 status, or a parsed body whose code is 35, falls through to the re-login
            // toast; a null body passes this test and reaches the failure toast below.
            if (response.getHeaders().getResponseCode() != 401 &&
                    (response.get() == null || response.get().getCode() != 35)) {
                UserAddressInfo addressInfo = response.get();
                if (addressInfo !=null) {
                   // Only the first entry of the returned data list is used, for both the receiver
                   // id and the displayed name.
                   receiverUserId = addressInfo.getData().get(0).getUserId();
                   tv_consigneename.setText(addressInfo.getData().get(0).getName());
                } else {
                    Toast.show(mContext, "获取收货人信息失败");
                }
            } else {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }
        }
        @Override
        public void onFailed(int what, Response<UserAddressInfo> response) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                 sureGoods();
                break;
            case R.id.rl_states:
                selectState();
                break;
            case R.id.rl_expressCompanys:
                selectExpressCompanys();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        if (value == null) {
            return "null";
        }
        String quoted = JSON.toJSONString(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Kept as a field, so it holds its last value across submits. Only the three picker labels
     * change it.
     */
    private String status="";
    //提交数据
    private void sureGoods(){
        String company = tv_expressCompany.getText().toString().trim();
        // Checks run in order (courier, then state, then number and phone), and each failure shows
        // one toast and stops.
        if (TextUtils.isEmpty(company)){
            Toast.show(mContext, "您还未选择物流公司");
        }else{
            // The text comes from the picker, which lists only map keys, so the lookup normally
            // finds a code.
            String expressCode = map.get(company);
            Logger.e(company+"======"+expressCode);
            String state = tv_state.getText().toString().trim();
            if (TextUtils.isEmpty(state)){
                Toast.show(mContext, "请填写状态");
            }else{
                // The three labels map to 2, 1 and 0, mirroring their reversed order in
                // selectState's list.
                if ("运单已结束".equals(state)){
                    status="2";
                }else if ("已发货".equals(state)){
                    status="1";
                }else if ("待发货".equals(state)){
                    status="0";
                }
                String expressNumber = et_expressNumbers.getText().toString().trim();
                String expressPhone = et_expressPhone.getText().toString().trim();
                if (TextUtils.isEmpty(expressNumber)||TextUtils.isEmpty(expressPhone)){
                    Toast.show(mContext, "请填写完整电话或快递单号");
                }else {
                    String url = Constants.INSERTEXPRESS;
                    Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
                    SSLContext sslContext = SSLContextUtil.getSSLContext();
                    if (sslContext!=null){
                        request.setSSLSocketFactory(sslContext.getSocketFactory());
                    }

                    request.addHeader("Content-Type","application/json");
                   //制作header的json
                    request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                    //获取sessionID
                    String sessionId = Prefs.with(mContext).read("sessionId");
                    //添加到cookie里面
                    request.addHeader("Cookie",sessionId);
                    // The body is built by hand as an object with seven string fields. Only the
                    // courier name, tracking number and phone pass through escapeJson; orderId,
                    // receiverUserId, status and expressCode are written as they are.
                    StringBuilder paramsBuilder = new StringBuilder();
                    paramsBuilder.append("{\n").append("\"orderId\":\"").append(orderId).append("\",\n");
                    paramsBuilder.append("\"receiverUserId\":\"").append(receiverUserId).append("\",\n");
                    paramsBuilder.append("\"status\":\"").append(status).append("\",\n");
                    paramsBuilder.append("\"expressCode\":\"").append(expressCode)
                            .append("\",\n");
                    paramsBuilder.append("\"expressCompany\":\"").append(escapeJson(company))
                            .append("\",\n");
                    paramsBuilder.append("\"expressNumber\":\"").append(escapeJson(expressNumber))
                            .append("\",\n");
                    paramsBuilder.append("\"expressPhone\":\"").append(escapeJson(expressPhone))
                            .append("\"\n").append("}");
                    String params = paramsBuilder.toString();
                    // The text is sent as the JSON request body; the Content-Type header set above
                    // matches it.
                    request.setDefineRequestBodyForJson(params);
                    request(0, request, insertExpressListener, false, false);

                }
            }
        }
    }

   //提交数据返回
    private HttpListener<ReturnCode> insertExpressListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // The same session test as the consignee listener, except that it calls getCode on the
            // parsed body directly.
            if (response.getHeaders().getResponseCode() != 401 &&
                    response.get().getCode() != 35) {
                ReturnCode returnCode = response.get();
                // Code 0 closes the screen after showing the server message. Any other code shows
                // the message and keeps the form open for another try.
                if (returnCode.getCode()==0){
                    Toast.show(mContext,returnCode.getMsg());
                    finish();
                }else {
                    Toast.show(mContext,returnCode.getMsg());

                }
            } else {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    private void selectExpressCompanys() {
        // The list follows HashMap iteration order, which is unspecified, so the courier order on
        // screen is not the insertion order above.
        List<String> companies = new ArrayList<String>();
        Set<Map.Entry<String,String>> entrySet = map.entrySet();
        for (Map.Entry<String,String> entry: entrySet){

            companies.add(entry.getKey());
        }

        OptionPicker picker = new OptionPicker(this,companies);
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);

        picker.setShadowColor(Color.WHITE, 40);
        // Preselects the second entry of whatever order the map produced; with twenty entries,
        // index 1 is always in range.
        picker.setSelectedIndex(1);
        picker.setDividerColor(Color.GRAY);
        picker.setCancelTextColor(Color.GRAY);
        picker.setPressedTextColor(Color.GRAY);
        picker.setSubmitTextColor(Color.GRAY);
        picker.setTopLineColor(Color.GRAY);
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Only the display name is stored; sureGoods turns it back into a code through the
                // map.
                tv_expressCompany.setText(item);

            }
        });
        picker.show();
    }


    //选择状态
    private void selectState() {
        // Index 1 preselects 已发货. Whatever label is picked must match one of the strings compared
        // in sureGoods, or status keeps its previous value.
        OptionPicker picker = new OptionPicker(this, new String[] {
                "待发货","已发货","运单已结束",
        });
        picker.setCanceledOnTouchOutside(false);
        picker.setDividerRatio(0.0F);

        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(1);
        picker.setDividerColor(Color.GRAY);
        picker.setCancelTextColor(Color.GRAY);
        picker.setPressedTextColor(Color.GRAY);
        picker.setSubmitTextColor(Color.GRAY);
        picker.setTopLineColor(Color.GRAY);
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tv_state.setText(item);
            }
        });

        picker.show();
    }


    /**
     * 登录操作
     *
     * @param context
     */
    public void login(Context context) {
        // Credentials come from Prefs keys saved elsewhere, and an empty telphone skips the whole
        // login.
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i = 0;
            // Any stored user type other than 个人用户 is sent as type 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Login uses a fixed Authorization JSON instead of HeaderUtils, because no session
            // exists yet.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }

    }


    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // On code 0 the user id, token and type are saved before initData runs again, so the
            // repeated consignee request builds its headers from the fresh values.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());//把返回用户id存在本地,方便其他接口使用
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                initData();

            } else {
                // A nonzero code shows the server's message and leaves the stored session values
                // unchanged.
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };
}
