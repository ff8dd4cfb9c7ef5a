/*
 * Lists sale orders with status "2" and lets the seller either ship each one or cancel it with a
 * reason. The list is loaded on view creation and again on every resume through initData, and
 * obligationListener rebuilds the adapter on each non-empty reply. Cancelling runs in two steps:
 * cancelOrder opens CancelOrderCauseActivity for a result, then onActivityResult passes the
 * returned id and reason to cancelReason, which posts to CANCELORDER. cancelReasonListener then
 * shows the server message and reloads the list. Delivery hands the order id to
 * DeliverGoodsActivity, and the list is refreshed by onResume when the user comes back. login and
 * loginListener store a fresh identity and then reload the same list.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melvetia.commissionshop.Activity.CancelOrderCauseActivity;
import com.melvetia.commissionshop.Activity.DeliverGoodsActivity;
import com.melvetia.commissionshop.Activity.OrderInformationActivity;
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
import com.melvetia.commissionshop.entity.ReturnCode;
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

public class SellSendGoodsFragment extends BaseFrament {
    /**
     * Shared by the adapter, the item click handler and every reload, so it must only be replaced
     * by clearing and refilling it, never by assigning a new list.
     */
    private List<ObligationPayEntity.DataBean> data = new ArrayList<>();
    private RecyclerView rlv_pay_item;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_obligation,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        initView(view);
        initData();
    }

    /**
     * Shows the "暂无。。。" placeholder when the server returns no rows.
     */
    private TextView tv_msg;

    private void initView(View view) {
        rlv_pay_item = (RecyclerView) view.findViewById(R.id.rlv_pay_item);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
    }


    private void initData() {
        if(rlv_pay_item!=null){
            rlv_pay_item.setHasFixedSize(true);
        }
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_pay_item.setLayoutManager(manager);
        // The fixed "0/20" suffix is appended to the endpoint as given, so only that slice of
        // orders is ever requested.
        String url=Constants.SALEBILLLIST + "0/20";
        Request<ObligationPayEntity> request=new JavaBeanRequest<ObligationPayEntity>(url, RequestMethod.POST,
                ObligationPayEntity.class);
        SSLContext sc=  SSLContextUtil.getSSLContext();
        if(sc!=null)
            request.setSSLSocketFactory(sc.getSocketFactory());
        request.addHeader("Content-Type","application/json");
        request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
        String sessionId= Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie",sessionId);
        // Same request as the other sale lists except for the status value "2" in the body.
        request.setDefineRequestBodyForJson("{"+"\"status\":\n" +
                "\"2\"\n" +
                "\n" +
                "}");
        request(0, request,obligationListener,false,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the first display fetches the list twice, once
        // here and once from onViewCreated.
        initData();
    }

    private HttpListener<ObligationPayEntity> obligationListener = new HttpListener<ObligationPayEntity>() {
        @Override
        public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<ObligationPayEntity> response) {
            // The list is left as it is on a 401; it is only cleared once the reply is accepted.
            int code= response.getHeaders().getResponseCode();
            if(401==code){
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else{
                data.clear();
                ObligationPayEntity pay=response.get();
                List<ObligationPayEntity.DataBean> bean=pay.getData();
                data.addAll(bean);
                if(bean.size()==0){
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText("暂无。。。");
                    // An adapter from an earlier load still points at data, which is now empty, so
                    // it is notified to drop its old rows.
                    if(rlv_pay_item.getAdapter()!=null){
                        rlv_pay_item.getAdapter().notifyDataSetChanged();
                    }
                }else{
                    tv_msg.setVisibility(View.GONE);
                    // A new adapter is created on every non-empty reply and replaces the previous
                    // one.
                    CommonAdapter payAdapter=new CommonAdapter<ObligationPayEntity.DataBean>(mContext,R.layout.item_sell,data) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder=super.onCreateViewHolder(parent, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }
                        @Override
                        public void convert(ViewHolder holder, ObligationPayEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_pay_goodsName,dataBean.getGoodsName());
                            holder.setText(R.id.tv_price,"￥"+dataBean.getPrice());
                            holder.setText(R.id.num,"x"+dataBean.getNum());
                            holder.setText(R.id.tv_orderStatus,dataBean.getOrderStatus());
                            holder.loadImageViewFromUrl(R.id.fziv_thumbnailImg,new OSSThumbnail().bitmapOSS(dataBean.getThumbnailImg()),R.mipmap.tuijian);
                            // Both action buttons are forced visible here because the shared
                            // item_sell layout is also used by lists that don't show them.
                            holder.setVisible(R.id.tv_cancelorder,true);
                            holder.setVisible(R.id.tv_delivergoods,true);
                            holder.setOnClickListener(R.id.tv_cancelorder, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Captures this row's order id when the row is bound, so the
                                    // handler always acts on the order drawn in that row.
                                    cancelOrder(dataBean.getId());
                                }
                            });
                            holder.setOnClickListener(R.id.tv_delivergoods, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //发货
                                    Intent intent=new Intent(mContext,DeliverGoodsActivity.class);
                                    // The delivery screen gets only the order id, and the list is
                                    // refreshed through onResume when the user returns.
                                    intent.putExtra("orderId",dataBean.getId());
                                    startActivity(intent);
                                }
                            });

                        }
                    };
                    rlv_pay_item.setAdapter(payAdapter);
                    payAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup viewGroup, View view, Object o, int i) {
                            Intent intent=new Intent(mContext,OrderInformationActivity.class);
                            // Position i indexes data, so tapping the first row passes
                            // data.get(0).getId() as orderId.
                            intent.putExtra("orderId",data.get(i).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
                            // Returning false leaves long presses unhandled.
                            return false;
                        }
                    });
                }
            }

        }

        // Network failures leave the list and placeholder unchanged.
        @Override
        public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<ObligationPayEntity> response) {

        }
    };

    private void cancelOrder(String id) {
        Intent intent = new Intent(mContext, CancelOrderCauseActivity.class);
        intent.putExtra("id",id);
        // The cancel screen is expected to return the same id along with the reason the user
        // chose.
        startActivityForResult(intent, CANCELCAUSE);
    }

    private static final int CANCELCAUSE = 1006;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that comes back without an Intent is ignored, even when the request and result
        // codes match.
        if (null == data) {
            return;
        }
        // Only result code 24 from the CANCELCAUSE request starts the cancel call; any other code
        // does nothing.
        if (requestCode == CANCELCAUSE && resultCode == 24) {
            String cancelreason=data.getStringExtra("cancelreason");
            String id=data.getStringExtra("id");

            cancelReason(id,cancelreason);
        }
    }



    private void cancelReason(String id,String reason) {
        String url=Constants.CANCELORDER;
        Request<ReturnCode> request=new JavaBeanRequest<ReturnCode>(url, RequestMethod.POST,
                ReturnCode.class);
        SSLContext sc=  SSLContextUtil.getSSLContext();
        if(sc!=null)
            request.setSSLSocketFactory(sc.getSocketFactory());
        request.addHeader("Content-Type","application/json");
        request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
        String sessionId= Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie",sessionId);
        // Each value is passed through JSON.toJSONString so quotes in the reason are escaped. For
        // example, id 42 and reason "late" give
        // {"id":"42","cancelReason":"late","cancelUserId":"1"}, and a null id is sent as the text
        // "null".
        request.setDefineRequestBodyForJson("{"+"\"id\":" +
                JSON.toJSONString(String.valueOf(id))+",\"cancelReason\":"+JSON.toJSONString(String.valueOf(reason))+
                ",\"cancelUserId\":\""+"1"+"\"}");
        // The reply arrives in cancelReasonListener.
        request(0, request,cancelReasonListener,false,false);
    }

    private HttpListener<ReturnCode> cancelReasonListener=new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<ReturnCode> response) {
            int code= response.getHeaders().getResponseCode();
            ReturnCode returnCode=response.get();
            // Both an HTTP 401 and a body code of 35 lead to the same re-login toast, and the list
            // is not reloaded in either case.
            if(401==code||35==returnCode.getCode()){
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else{
                Toast.show(mContext, response.get().getMsg());
                // Reloads the list after showing the server's message, whether or not that message
                // reports success.
                initData();
            }
        }

        @Override
        public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<ReturnCode> response) {

        }
    };//取消订单方法

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<User> response) {
            User user = response.get();
            // A body code of 0 counts as success; any other code shows the server's msg.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());//用户标识
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                // Reloads the order list once the new user id, token and type are stored.
                initData();

            } else {
                Toast.show(mContext, user.getMsg());
            }

        }

        @Override
        public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<User> response) {
        }

    };//登录接口

    /**
     * Uses the phone, password and user type saved in Prefs; nothing is sent when the stored phone
     * is the empty string.
     */
    public void login(Context context) {
        //登录
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            // Only the exact stored label "个人用户" maps to type 1; any other value becomes 2.
            log.setType(user_type.equals("个人用户") ? 1 : 2);
            String loginJson = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<User>(Constants.LOGIN,
                    RequestMethod.POST, User.class);
            SSLContext sc = SSLContextUtil.getSSLContext();
            if (sc != null) {
                requests.setSSLSocketFactory(sc.getSocketFactory());
            }
            requests.addHeader("Content-Type","application/json");
            // Uses a fixed terminal header instead of the HeaderUtils one, since this call is the
            // one that obtains the token.
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(loginJson);
            request(0, requests, loginListener,false,false);
        }
    }//登录

}
