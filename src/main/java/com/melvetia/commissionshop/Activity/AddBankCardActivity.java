/*
 * Binds a bank card for the signed-in user. The card holder name and ID number come from the
 * launching intent and are only displayed; the bank is picked in BankNameActivity, whose result
 * fills bankCardId. addBankCard posts the card number, address and bank id, and addBankListener
 * then either closes the screen or, when choose is set, calls settingDefaultBankcard, whose
 * listener closes after the reply. A null parsed reply starts login() with the stored phone and
 * password; a successful login saves userId, token and userType and calls addBankCard again, which
 * re-reads the input fields.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.entity.BankCardInfo;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import javax.net.ssl.SSLContext;

/**
 * 绑定银行卡
 */
public class AddBankCardActivity extends BaseBackActivity implements View.OnClickListener{

    private ImageButton back;
    private TextView tv_titlename;
    private RelativeLayout rl_bankname;
    private TextView tv_bankname;

    private Button bt_affirm;

    /**
     * Set only from the bank picker's result and still null until then, which addBankCard treats
     * as no bank chosen.
     */
    private String bankCardId;

    private Context mContext;

    private TextView tv_cardno;
    private TextView tv_cardholders;
    private CheckBox cb_defaultcard;
    /**
     * Starts true and is changed only by the checkbox change listener; addBankListener reads it
     * once the add reply arrives.
     */
    private boolean choose = true;//是否设置为默认银行卡
    private EditText et_bankcard;
    private EditText et_bankCardAddress;

    private String name;//开户人姓名
    private String cardNo;//开户人身份证号

    /**
     * Request code for the bank picker, matched again in onActivityResult.
     */
    private static final  int BANKNAMECODE = 1003;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        // The application context is reused for toasts, Prefs access and building the
        // Authorization header.
        mContext = getApplicationContext();

        Intent intent = getIntent();
        // The extra keys "names" and "cardNos" must match what the launching screen puts in the
        // intent.
        name = intent.getStringExtra("names");
        cardNo =intent.getStringExtra("cardNos");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_cardno = (TextView) findViewById(R.id.tv_cardno);
        tv_cardno.setText(cardNo);
        tv_cardholders = (TextView) findViewById(R.id.tv_cardholders);
        tv_cardholders.setText(name);
        cb_defaultcard = (CheckBox) findViewById(R.id.cb_defaultcard);
        cb_defaultcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    choose = true;
                }else {
                    choose = false;
                }
            }
        });
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);
		et_bankCardAddress = (EditText) findViewById(R.id.et_bankCardAddress);
        et_bankcard = (EditText) findViewById(R.id.et_bankcard);
        tv_bankname = (TextView) findViewById(R.id.tv_bankname);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("绑定银行卡");
        rl_bankname = (RelativeLayout) findViewById(R.id.rl_bankname);
        rl_bankname.setOnClickListener(this);

    }

    /**
     * 添加银行卡
     */
    private void addBankCard() {
        String bankNumber = et_bankcard.getText().toString().trim();
        String bankCardAddress = et_bankCardAddress.getText().toString().trim();
        // Both fields are required after trimming. The bank check comes second, so an empty field
        // shows the input prompt even when no bank has been picked yet.
        if (!TextUtils.isEmpty(bankNumber) && !TextUtils.isEmpty(bankCardAddress)) {
			if (TextUtils.isEmpty(bankCardId)) {
				Toast.show(mContext,"请选择银行");
			}else{
				Request<BankCardInfo> request = new JavaBeanRequest<>(Constants.ADDBANKCARD, RequestMethod.POST ,BankCardInfo.class);
				SSLContext sslContext = SSLContextUtil.getSSLContext();
				if (sslContext != null) {
					request.setSSLSocketFactory(sslContext.getSocketFactory());
				}
				request.addHeader("Content-Type","application/json");

				// The Authorization value is produced by HeaderUtils.headerToJson for this
				// context. login() sends a fixed terminal header instead.
				request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));

				// 用JSON对象构造请求体，避免用户输入破坏JSON结构
				JSONObject body = new JSONObject(true);
				// A new card is sent with an empty id; the server returns the assigned id in
				// BankCardInfo.
				body.put("id", "");
				body.put("bankNumber", bankNumber);
				body.put("bankCardId", bankCardId);
				body.put("bankCardAddress", bankCardAddress);
				// JSONObject(true) keeps insertion order, so the body is serialized as id,
				// bankNumber, bankCardId, bankCardAddress.
				request.setDefineRequestBodyForJson(body.toJSONString());

				request(0,request,addBankListener,false,false);
			}
        }else Toast.show(mContext,"请输入银行卡号或开户银行");
    }

    /**
     * 添加银行卡监听
     */
    private HttpListener<BankCardInfo> addBankListener = new HttpListener<BankCardInfo>() {
        @Override
        public void onSucceed(int what, Response<BankCardInfo> response) {
            BankCardInfo bankCardInfo = response.get();

			// A null parsed body is handled as a lost session: login() signs in again and its
			// listener repeats addBankCard.
			if (bankCardInfo==null) {
				login();
			}else if (bankCardInfo.getCode() != 0) {
				Toast.show(mContext,bankCardInfo.getMsg());
			}else {
				// The id of the newly created card, needed to mark it as default.
				String id = bankCardInfo.getId();
				if (!choose) {
					finish();
				}else if (choose){
					settingDefaultBankcard(id);
				}
			}

        }

        @Override
        public void onFailed(int what, Response<BankCardInfo> response) {

        }

    };

    /**
     * 设置为默认银行卡
     * @param id 银行卡id
     */
    private void settingDefaultBankcard(String id){
        Request<ReturnCode> request = new JavaBeanRequest<>(Constants.DEFAULTBANKCARD, RequestMethod.POST ,ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");

        request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));

        // The body is built by string concatenation around the id that the add reply returned.
        request.setDefineRequestBodyForJson("{\"id\":\""+id+"\"}");

        request(0,request,setDefaultListener,false,false);
    }

    /**
     * 设置为默认银行卡监听
     */
    private HttpListener<ReturnCode> setDefaultListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Shows the server message and closes whatever code came back.
            Toast.show(mContext,response.get().getMsg());
            finish();
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_bankname://选择银行及银行卡类型
                Intent intent = new Intent(mContext, BankNameActivity.class);
                startActivityForResult(intent,BANKNAMECODE);
                break;
            case R.id.bt_affirm:
                addBankCard();
                break;
            case R.id.back://关闭界面
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the bank picker updates the selection; any other result keeps
        // the previous bank. For example, name "A" and type "B" are shown as "A(B)".
        if (requestCode == BANKNAMECODE && resultCode == 1) {
            bankCardId = data.getStringExtra("bankCardId");
            String bankCardName = data.getStringExtra("bankCardName");
            String bankCardType = data.getStringExtra("bankCardType");
            tv_bankname.setText(bankCardName + "("+bankCardType+")");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // Code 0 means the login succeeded: the new credentials are stored before addBankCard
            // runs again, so the retried request gets a fresh Authorization header.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                addBankCard();
            }else Toast.show(mContext,user.getMsg());
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }

    };

    public void login() {
        String telphone = Prefs.with(mContext).read("telphone");
        String password = Prefs.with(mContext).read("password");
        String user_type = Prefs.with(mContext).read("user_type");
        // Runs only when a phone number is stored; otherwise nothing is sent and the screen stays
        // as it is.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The stored label "个人用户" maps to login type 1; any other value maps to 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            }else i = 2;
            log.setType(i);
            String jsonString = JSON.toJSONString(log);


            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST,User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type","application/json");
            // Login sends a fixed terminal header rather than the session header built by
            // HeaderUtils.
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);

            request(0,requests,loginListener,false,false);
        }
    }
}
