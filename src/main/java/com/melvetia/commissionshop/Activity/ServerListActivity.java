/*
 * Shows the first 20 servers and opens ScientistDatailsActivity for a tapped row. initData POSTs
 * the list request, and scientistEntityHttpListener fills the RecyclerView unless the response
 * code is 401. On a 401, login re-authenticates with the credentials saved in Prefs. loginListener
 * then stores the returned user id, token and type and calls initData again to repeat the list
 * request. The adapter reuses the selection screen's row layout with its confirm button hidden.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.ScientistListEntity;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 理物师列表
 */
public class ServerListActivity extends BaseBackActivity implements View.OnClickListener {

    private RecyclerView rlv_serverlist;
    private ImageButton back;
    private TextView tv_titlename;
    /**
     * The application context, also used to read and write Prefs.
     */
    private Context mContext;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        this.mContext = getApplicationContext();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        rlv_serverlist = (RecyclerView) findViewById(R.id.rlv_serverlist);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("理物师");
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rlv_serverlist.setLayoutManager(manager);
        // Offset 0 and page size 20 are fixed path segments, so only the first 20 entries are ever
        // shown.
        String url = Constants.SCIENTISTLIST2 + "/0/20";
        Request<ScientistListEntity> request = new JavaBeanRequest<ScientistListEntity>(url, RequestMethod.POST, ScientistListEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // All reply handling, including the 401 re-login, happens in scientistEntityHttpListener.
        request(0, request, scientistEntityHttpListener, false, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();

                break;
        }
    }

    private HttpListener<ScientistListEntity> scientistEntityHttpListener = new HttpListener<ScientistListEntity>() {
        @Override
        public void onSucceed(int what, Response<ScientistListEntity> response) {
            // The status is read from the headers before the body is used. A 401 triggers login,
            // and the list is requested again only after that login succeeds.
            if (response.getHeaders().getResponseCode() == 401) {
                login();
            } else {
                final ScientistListEntity getData = response.get();
                // A null body builds no adapter, and the list stays empty.
                if (getData != null) {
                    final List<ScientistListEntity.DataBean> data = getData.getData();
                    CommonAdapter mCommonAdapter = new CommonAdapter<ScientistListEntity.DataBean>(mContext, R.layout.item_serverlist, data) {


                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, ScientistListEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_servername, dataBean.getName());
                            holder.setText(R.id.tv_servertype, "服务类型" + "\t" + dataBean.getGrade());
                            holder.setText(R.id.tv_servicecs, "服务次数" + "\t" + dataBean.getServicecs());
                            // The head image URL passes through OSSThumbnail, with tuijian as
                            // placeholder.
                            holder.loadImageViewFromUrlHierarchy(R.id.fziv_serverheadimg, new OSSThumbnail().bitmapOSS(dataBean.getHeadImg()), R.mipmap.tuijian);
                            // Hides the confirm button that the shared item_serverlist layout
                            // carries, because this screen sets no handler for it.
                            holder.setVisible(R.id.tv_affirm, false);
                        }
                    };
                    rlv_serverlist.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            Intent intent = new Intent(mContext, ScientistDatailsActivity.class);
                            // position indexes the same data list the adapter was built from.
                            String id = getData.getData().get(position).getId();
                            intent.putExtra("id", id);
                            startActivity(intent);

                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });

                }
            }

        }

        @Override
        public void onFailed(int what, Response<ScientistListEntity> response) {
        }
    };

    /**
     * Reads the phone, password and user type saved in Prefs. When a phone is stored, it POSTs
     * them as JSON to the login endpoint, and the reply goes to loginListener.
     */
    public void login() {//自动登陆封装
        String telphone = Prefs.with(mContext).read("telphone");
        String password = Prefs.with(mContext).read("password");
        String user_type = Prefs.with(mContext).read("user_type");
        // An empty stored phone skips the login entirely, so after a 401 the list stays empty.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The type sent is 1 when the stored user type equals this exact label and 2 for any
            // other value.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            // fastjson serialises the Login bean's properties into the request body.
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN2, RequestMethod.POST, User.class);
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

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override

        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            if (user.getCode() == 0) {
                // The new id, token and type overwrite the stored session values before the list
                // is fetched again.
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                // Repeats the list request, and another 401 reply would start another login round.
                initData();

            } else {
                // A non-zero code shows the server message and does not retry the list.
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };
}
