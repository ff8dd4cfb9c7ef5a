/*
 * Lists the user's saved delivery addresses from the server and lets the user pick one, make one
 * the default or delete one. The list is fetched on every onResume and on pull-to-refresh. The
 * success listener rebuilds the adapter over the shared list field and wires item taps, which
 * return the chosen address to the caller as result code 1. Set-default and delete both post the
 * address id and share one listener that reloads the list on success. login re-authenticates with
 * stored credentials and then reloads. Every list and address request carries the same JSON
 * content type, Authorization header and stored session cookie.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonsAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.ReceptionListEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 收货地址列表页面
 */

public class ReceptionAddressActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private MaterialRefreshLayout srf_allmessage;
    private ImageButton ib_add;
    private Context mContext;
    private CommonsAdapter addresslistAdapter;
    private SwipeMenuRecyclerView rv_addresslist;
    private TextView tv_titlename;

    /**
     * Backing list for the adapter. Item-click positions index straight into it, so it must hold
     * exactly the rows the adapter shows.
     */
    private List<ReceptionListEntity.DataBean> list = new ArrayList<>();
    private AutoLinearLayout all_delete;
    private TextView tv_noneresult;
    private int adapterPositions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receptionaddress);
        mContext = getApplicationContext();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means an address added through AddAddressActivity
        // appears when the user comes back. It also re-registers the refresh listener on every
        // resume.
        initData();
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srf_allmessage = (MaterialRefreshLayout) findViewById(R.id.srf_allmessage);
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        ib_add.setVisibility(View.VISIBLE);
        ib_add.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("收货地址");
        rv_addresslist = (SwipeMenuRecyclerView) findViewById(R.id.rv_addresslist);
        tv_noneresult = (TextView) findViewById(R.id.tv_noneresult);
    }

    private void initData() {
        requestReceptionList();
        // Only pull-to-refresh is used. Load-more is switched off and its callback is empty, since
        // no paging is requested.
        srf_allmessage.setLoadMore(false);
        srf_allmessage.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Cleared before the request, and onSucceed clears it again before adding the new
                // data, so a refresh never duplicates entries.
                list.clear();
                requestReceptionList();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }


        });

    }

    private void requestReceptionList() {
        if (rv_addresslist != null) {
            rv_addresslist.setHasFixedSize(true);
        }
        // A new vertical layout manager is attached on every load, because this method runs on
        // each resume, refresh, address change and login.
        LinearLayoutManager linear = new LinearLayoutManager(mContext);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_addresslist.setLayoutManager(linear);
        String receptionaddresslist_url = Constants.RECEPTIONADDRESSLIST;
        Request<ReceptionListEntity> request = new JavaBeanRequest<ReceptionListEntity>(receptionaddresslist_url, ReceptionListEntity.class);
        // When SSLContextUtil returns a context, its socket factory is used for this request.
        // Otherwise the request keeps the library default.
        SSLContext sc = SSLContextUtil.getSSLContext();
        if (sc != null) {
            request.setSSLSocketFactory(sc.getSocketFactory());

        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        // The session id stored in Prefs is sent as the Cookie header, next to an Authorization
        // header built by HeaderUtils from the context.
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // All requests on this screen use what = 0 and are told apart only by the listener passed.
        request(0, request, receptionListListener, false, true);
    }

    private HttpListener<ReceptionListEntity> receptionListListener = new HttpListener<ReceptionListEntity>() {
        @Override
        public void onSucceed(int what, Response<ReceptionListEntity> response) {
            // A 401 status or a body code of 35 only shows a re-login toast. The list, adapter and
            // views are left untouched on this path.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                srf_allmessage.finishRefresh();
                srf_allmessage.finishRefreshLoadMore();
                list.clear();
                ReceptionListEntity bean = response.get();
                if (bean.getCode() == 0) {
                    List<ReceptionListEntity.DataBean> data = bean.getData();
                    // An empty list prints as "[]", so this catches a reply with no addresses. The
                    // refresh layout is hidden, a prompt is shown, and the method returns before
                    // any adapter is attached.
                    if ("[]".equals(data.toString().trim())) {
                        srf_allmessage.setVisibility(View.GONE);
                        tv_noneresult.setVisibility(View.VISIBLE);
                        tv_noneresult.setText("请添加收货地址");
                        return;
                    } else {
                        tv_noneresult.setVisibility(View.GONE);
                        // Restores the list area in case an earlier empty reply hid it.
                        srf_allmessage.setVisibility(View.VISIBLE);
                    }

                    list.addAll(data);
                    // A fresh adapter is built on every successful load, always over the same list
                    // object filled just above.
                    addresslistAdapter = new CommonsAdapter<ReceptionListEntity.DataBean>(mContext, R.layout.item_addresslist, list) {
                        @Override
                        public void convert(ViewHolder holder, final ReceptionListEntity.DataBean dataBean) {
                            // An address counts as default when its isDefault value equals its own
                            // id. That row gets the red label and the selected icon; every other
                            // row gets the grey label and an unchecked box.
                            if (dataBean.getIsDefault() != null && dataBean.getIsDefault().equals(dataBean.getId())) {
                                holder.setText(R.id.tv_setdefaultaddress, "默认地址");
                                holder.setTextColor(R.id.tv_setdefaultaddress, mContext.getResources().getColor(R.color.red));
                                holder.setImageDrawable(R.id.iv_setdefault, mContext.getResources().getDrawable(R.mipmap.selected));
                            } else {
                                holder.setText(R.id.tv_setdefaultaddress, "设为默认");
                                holder.setTextColor(R.id.tv_setdefaultaddress, mContext.getResources().getColor(R.color.gray));
                                holder.setImageDrawable(R.id.iv_setdefault, mContext.getResources().getDrawable(android.R.drawable.checkbox_off_background));
                            }

                            holder.setText(R.id.tv_addressname, dataBean.getName());
                            holder.setText(R.id.tv_receiptaddress, dataBean.getReceiptAddress());
                            holder.setText(R.id.tv_hidephone, dataBean.getHidePhone());
                            // Both row actions capture the bound item's id, so they post the id of
                            // the address that was on screen when the row was bound.
                            holder.setOnClickListener(R.id.tv_setdefaultaddress, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setDefaultAddress(dataBean.getId());
                                }
                            });
                            holder.setOnClickListener(R.id.all_delete, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteAddress(dataBean.getId());
                                }
                            });

                        }

                    };

                } else {
                    // A non-zero code shows the server message and builds no new adapter. If an
                    // earlier load built one, that adapter is re-attached below with its list now
                    // cleared.
                    Toast.show(mContext, bean.getMsg());
                }
                // No adapter yet when the first load already failed
                if (addresslistAdapter == null) {
                    return;
                }
                // Re-attaching and re-registering the click listener on each load keeps the view
                // bound to the latest adapter.
                rv_addresslist.setAdapter(addresslistAdapter);
                addresslistAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                        // Returns the tapped address under result code 1 with extras HidePhone,
                        // ReceiptAddress, Name and id, then closes the screen.
                        Intent data = new Intent();
                        data.putExtra("HidePhone", list.get(position).getHidePhone());
                        data.putExtra("ReceiptAddress", list.get(position).getReceiptAddress());
                        data.putExtra("Name", list.get(position).getName());
                        data.putExtra("id", list.get(position).getId());
                        setResult(1, data);
                        finish();
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        return false;
                    }
                });
                addresslistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, Response<ReceptionListEntity> response) {
            // On failure the spinners stop and a toast is shown, while the list contents stay as
            // they were.
            srf_allmessage.finishRefresh();
            srf_allmessage.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };

    private void setDefaultAddress(String addressid) {
        String receptiondefaultaddress_url = Constants.SETDEFAULTADDRESS;
        Request<ReturnCode> request = new JavaBeanRequest<ReturnCode>(receptiondefaultaddress_url, RequestMethod.POST, ReturnCode.class);
        SSLContext sc = SSLContextUtil.getSSLContext();
        if (sc != null) {
            request.setSSLSocketFactory(sc.getSocketFactory());

        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // The body is a JSON object with the single field id, for example {"id":"12"} for address
        // id 12.
        request.setDefineRequestBodyForJson("{\n" +
                "\"id\":\"" + addressid + "\"\n" +
                "}");
        // Shares addressChangedListener with deleteAddress, so both trigger the same
        // toast-and-reload on success.
        request(0, request, addressChangedListener, false, false);
    }

    private void deleteAddress(String addressId) {
        String deleteaddress_url = Constants.DELETEADDESS;
        Request<ReturnCode> request = new JavaBeanRequest<ReturnCode>(deleteaddress_url, RequestMethod.POST, ReturnCode.class);
        SSLContext sc = SSLContextUtil.getSSLContext();
        if (sc != null) {
            request.setSSLSocketFactory(sc.getSocketFactory());

        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson("{\n" +
                "\"id\":\"" + addressId + "\"\n" +
                "}");
        request(0, request, addressChangedListener, false, false);
    }

    private HttpListener<ReturnCode> addressChangedListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Only a body code of 0 shows the server message and reloads the list. Other codes and
            // network failures produce no feedback.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                if (response.get().getCode() == 0) {
                    Toast.show(mContext, response.get().getMsg());
                    requestReceptionList();

                }

            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };


    public void login() {
        // Reads credentials saved earlier in Prefs. An empty telphone skips the login entirely.
        String telphone = Prefs.with(mContext).read("telphone");
        String password = Prefs.with(mContext).read("password");
        String user_type = Prefs.with(mContext).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i = 1;
            // Sends type 1 when the stored user_type equals the personal-user label, and 2 for any
            // other value.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sc = SSLContextUtil.getSSLContext();
            if (sc != null) {
                requests.setSSLSocketFactory(sc.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Login sends a fixed Authorization JSON with only the terminal field, not the
            // HeaderUtils header and session cookie used by the other requests here.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // On code 0 the new userId, token and userType overwrite the stored values, and the
            // address list is fetched again. Any other code just shows the server message.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                requestReceptionList();

            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add:
                // Opened with startActivity, not for a result. The new address shows up because
                // onResume reloads the list.
                startActivity(new Intent(mContext, AddAddressActivity.class));
                break;
        }
    }
}
