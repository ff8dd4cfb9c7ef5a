/*
 * Shows a vertical list of the user's orders, fetched by a POST whose JSON body asks for status 5.
 * Each row has an evaluate button, and tapping a row opens the order details. initData builds the
 * request with the stored session cookie and an Authorization header, then passes it to the base
 * class's request method with obligationListener. onViewCreated calls initData once the views are
 * bound, and onResume calls it again, so the list reloads whenever the fragment returns to the
 * foreground. login signs in again with saved credentials, stores the returned user fields and
 * reloads through initData.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.Activity.OrderInformationActivity;
import com.melvetia.commissionshop.Activity.ShopEvaluateActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.ObligationPayEntity;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class RemainEvaluatedFragment extends BaseFrament {
    private RecyclerView rlv_pay_item;
    private Context mContext;
    private TextView tv_msg;
    /**
     * Backing list shared with the adapter. onSucceed clears it and refills it in place, and the
     * row click handler indexes into it by position, so its order must match the rows on screen.
     */
    private List<ObligationPayEntity.DataBean> data = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_obligation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView(View view) {
        //初始化控件
        rlv_pay_item = (RecyclerView) view.findViewById(R.id.rlv_pay_item);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
    }

    /**
     * Builds a new layout manager on every call, then sends the order query. The result arrives
     * later in obligationListener, not as a return value.
     */
    private void initData() {
        if (rlv_pay_item != null) {
            //每个item的高度都是一样的，通过这个属性设置，可以提高效率。
            rlv_pay_item.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置RecycleView的布局管理
        manager.setOrientation(OrientationHelper.VERTICAL);
        rlv_pay_item.setLayoutManager(manager);
        // The endpoint constant always gets the same fixed "0/20" suffix, so every call asks for
        // the same segment.
        String url = Constants.OBLIGATIONLIST + "0/20";
        Request<ObligationPayEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ObligationPayEntity.class);
        //解决https问题
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // The Authorization value comes from HeaderUtils for this context, while the Cookie header
        // carries the stored sessionId exactly as saved.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        //{"status":"5"}--具体需要查询到的订单状态
        request.setDefineRequestBodyForJson("{\"status\":\n" +
                "\"5\"\n\n}");
        // The request is asynchronous, and its result is delivered to obligationListener.
        request(0, request, obligationListener, false, false);
    }

    private HttpListener<ObligationPayEntity> obligationListener = new HttpListener<ObligationPayEntity>() {

        @Override
        public void onSucceed(int what, Response<ObligationPayEntity> response) {
            //解析数据
            data.clear();
            // Notifying here, before any refill, keeps the old adapter in step with the emptied
            // list even when the 401 branch below builds no new adapter.
            if (rlv_pay_item.getAdapter() != null) {//列表已绑定这份数据，清空后要通知它
                rlv_pay_item.getAdapter().notifyDataSetChanged();
            }
            final ObligationPayEntity pay = response.get();
            int code = response.getHeaders().getResponseCode();
            // A 401 status only shows a toast, leaves the list empty and starts no re-login here.
            if (code == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                final List<ObligationPayEntity.DataBean> bean = pay.getData();
                data.addAll(bean);
                // Testing the response list instead of data gives the same answer, because data
                // was cleared just before and now holds exactly these items.
                if (bean.size() == 0) {
                    //数据为空
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText("暂无。。。");
                } else {
                    tv_msg.setVisibility(View.GONE);
                    //将数据传递给适配器
                    final CommonAdapter<ObligationPayEntity.DataBean> payAdapter = new CommonAdapter<ObligationPayEntity.DataBean>(mContext, R.layout.item_pay, data) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, final ObligationPayEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_pay_goodsName, dataBean.getGoodsName());
                            // Price and count get fixed prefixes: a price of 12.5 shows as
                            // "￥12.5", and num 3 shows as "x3".
                            holder.setText(R.id.tv_price, "￥" + dataBean.getPrice());
                            holder.setText(R.id.num, "x" + dataBean.getNum());
                            holder.setText(R.id.tv_orderStatus, dataBean.getOrderStatus());
                            // The thumbnail URL goes through OSSThumbnail.bitmapOSS, and
                            // R.mipmap.tuijian is passed as the default image resource.
                            holder.loadImageViewFromUrl(R.id.fziv_thumbnailImg, new OSSThumbnail().bitmapOSS(dataBean.getThumbnailImg()), R.mipmap.tuijian);
                            holder.setVisible(R.id.tv_evaluate, true); //订单评论
                            holder.setOnClickListener(R.id.tv_evaluate, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The evaluate screen receives the order id and the raw,
                                    // unconverted thumbnail URL.
                                    Intent intent = new Intent(mContext, ShopEvaluateActivity.class);
                                    intent.putExtra("id", dataBean.getId());
                                    intent.putExtra("thumbnailImg", dataBean.getThumbnailImg());
                                    startActivity(intent);
                                }
                            });
                        }
                    };

                    //设置适配器
                    rlv_pay_item.setAdapter(payAdapter);
                    //绑定点击事件
                    payAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            Intent intent = new Intent(mContext, OrderInformationActivity.class);
                            // The row position indexes the shared data list, so tapping the third
                            // row sends the id from data.get(2) as orderId.
                            intent.putExtra("orderId", data.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Returning false leaves long clicks unconsumed.
                            return false;
                        }
                    });

                }
            }
        }

        @Override
        public void onFailed(int what, Response<ObligationPayEntity> response) {
        }
    };

    /*
    再次登录
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        // When the code is 0, stores userId, token and userType, then reruns initData. Any other
        // code only shows the server's message.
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
     * 用保存的账号重新登录
     */
    public void login(Context context) {
        // The request is sent only when a stored phone number is non-empty. Otherwise the method
        // does nothing.
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            // The stored type label is compared with a fixed literal: a match sends type 1, and
            // anything else sends 2.
            log.setType(user_type.equals("个人用户") ? 1 : 2);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);
            //解决https问题
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Unlike initData, this sends a fixed terminal-only Authorization header and no Cookie
            // header.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

}
