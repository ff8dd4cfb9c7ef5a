/*
 * Shows one message's content. onCreate reads the message id from the intent and looks up tv_id
 * first, because initView sends the request whose reply writes into it. The request is an
 * authenticated JSON POST passed to the base activity's request helper. detailsListener puts the
 * returned body content into tv_id, and the back button closes the screen.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.MessageDetails;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.util.List;

import javax.net.ssl.SSLContext;

public class MessageDetailsActivity extends BaseBackActivity implements View.OnClickListener{
    private TextView tv_id,tv_titlename;
    private ImageButton back;
    private String messageId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // May be null if the caller put no such extra; string concatenation then puts the text
        // null into the request body.
        messageId = getIntent().getStringExtra("messageId");
        tv_id = (TextView) findViewById(R.id.tv_id);
        initView();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("消息详情");

        String url= Constants.MESSAGEDETAILS;
        Request<MessageDetails> request = new JavaBeanRequest<>(url, RequestMethod.POST, MessageDetails.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory()); //https关键部分
        }
        request.addHeader("Content-Type", "application/json");
        // Authorization carries the JSON that HeaderUtils builds from the application context, and
        // Cookie carries the value stored in Prefs under sessionId.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(getApplicationContext()));
        String sessionId = Prefs.with(this.getApplicationContext()).read("sessionId");
        request.addHeader("Cookie",sessionId);
        // The body is built by concatenation, so a message id of abc gives {"id":"abc"}.
        request.setDefineRequestBodyForJson("{\"id\":\""+messageId+"\"}");
        request(0,request,detailsListener,false,true);
    }
    private HttpListener<MessageDetails> detailsListener = new HttpListener<MessageDetails>() {
        @Override
        public void onSucceed(int what, Response<MessageDetails> response) {
            // The HTTP status is tested first, so on 401 the || short-circuits and the parsed
            // body's code is never read. Either case only shows a notice and leaves tv_id
            // untouched.
            if (response.getHeaders().getResponseCode() == 401||response.get().getCode()==35) {//返回登录信息过期
                Toast.show(MessageDetailsActivity.this.getApplicationContext(), "您已在另一台设备上登录，请退出重新登录");
            }else {
                MessageDetails details = response.get();
                List<MessageDetails.DataBean> data = details.getData();
                // Each pass overwrites tv_id, so with several entries only the last one's content
                // stays visible, and an empty list leaves the view as laid out.
                for (MessageDetails.DataBean dataBean:data){
                    tv_id.setText(dataBean.getBody().getContent());
                }

            }
        }
        @Override
        public void onFailed(int what, Response<MessageDetails> response) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
