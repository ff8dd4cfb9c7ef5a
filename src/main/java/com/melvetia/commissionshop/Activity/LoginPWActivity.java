/*
 * Changes the signed-in user's login password. alterPW hashes the old, new and confirmation
 * fields, checks that old and new are not blank and that the confirmation matches, and only then
 * posts both hashes to Constants.CHANGELOGINPW. That request carries the HeaderUtils Authorization
 * header and the session cookie saved by LoginActivity. returnCodeHttpListener reports the outcome
 * and closes the screen unless the session was displaced.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class LoginPWActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;//返回按钮
    private TextView tv_titlename;//标题文字
    private Button bt_affirm;//确认按钮

    private EditText et_oldpassword;
    private EditText et_newPassword;
    private EditText et_affirmnewPassword;
    private Context mContext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpw);
        mContext=getApplicationContext();
        initView();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(mContext.getResources().getString(R.string.loginpassword));
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);
        et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
        et_newPassword = (EditText) findViewById(R.id.et_newPassword);
        et_affirmnewPassword = (EditText) findViewById(R.id.et_affirmnewPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_affirm:
                alterPW();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void alterPW() {
        // All three fields are hashed up front, and the checks below compare hashes. Equal trimmed
        // inputs give equal hashes, so the confirmation check is the same as comparing the typed
        // text.
        String oldPassword = new Utils().StringToMD5(et_oldpassword.getText().toString().trim());
        String newPassword = new Utils().StringToMD5(et_newPassword.getText().toString().trim());
        String affirmnewPassword = new Utils().StringToMD5(et_affirmnewPassword.getText().toString().trim());

        // old or new password left blank
        if ("d4703f297aedf447c7dd85db46a3d075".equals(oldPassword)||"d4703f297aedf447c7dd85db46a3d075".equals(newPassword)
                || TextUtils.isEmpty(et_oldpassword.getText().toString().trim()) || TextUtils.isEmpty(et_newPassword.getText().toString().trim())){
            // Both toasts can appear from one tap. For example, old left blank, new "abc" and
            // confirm "abd" shows the blank message and then the mismatch message, and no request
            // is sent.
            Toast.show(mContext,mContext.getResources().getString(R.string.password));
            if (!affirmnewPassword.equals(newPassword)) {
                Toast.show(mContext, mContext.getResources().getString(R.string.inconformity));
            }
        } else if (!affirmnewPassword.equals(newPassword)) {
            Toast.show(mContext, mContext.getResources().getString(R.string.inconformity));
        } else{
                // This branch is reached only when old and new are filled in and the confirmation
                // equals the new password. The confirmation itself is never sent.
                String url = Constants.CHANGELOGINPW;
            Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
                SSLContext sslContext = SSLContextUtil.getSSLContext();
                if (sslContext != null) {
                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                request.addHeader("Content-Type", "application/json");
                request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                String sessionId = Prefs.with(mContext).read("sessionId");
                // The cookie string stored by LoginActivity's listener is sent unchanged, which
                // ties this change to the session that login opened.
                request.addHeader("Cookie", sessionId);
                // The JSON body is assembled by hand, with the two hashes placed under oldPassword
                // and newPassword.
                request.setDefineRequestBodyForJson("{\n" +
                        "\"oldPassword\":\"" + oldPassword + "\",\n" +
                        "\"newPassword\":\"" + newPassword + "\"\n" +
                        "}");
                request(0,request,returnCodeHttpListener,false,true);
            }

    }

    private HttpListener<ReturnCode> returnCodeHttpListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Either HTTP 401 or a body code of 35 is treated as the session having been taken
            // over by another device. In that case the screen stays open and only the warning is
            // shown.
            if (response.getHeaders().getResponseCode()==401||response.get().getCode()==35){
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");

            }else{
                Logger.e(response.getHeaders().getResponseCode()+"====="+response.get().getCode());
                // Every other result shows the server's message and closes the screen, whether the
                // change succeeded or the server rejected it.
                Toast.show(mContext,response.get().getMsg());
                finish();
            }



        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };
}
