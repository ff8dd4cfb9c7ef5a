/*
 * Shows the signed-in user's orders in a RecyclerView and lets each row act on its order according
 * to its status text. Every initData call posts the list request, and obligationListener rebuilds
 * the adapter over the shared data list. Row buttons start the delete, confirm-receipt or cancel
 * requests, or open the detail and evaluation screens. Cancelling is two-step: cancelOrder opens a
 * reason screen for a result, and onActivityResult forwards that reason to cancelReason. Every
 * request carries the same headers (JSON content type, Authorization from HeaderUtils, the stored
 * sessionId as Cookie and an optional SSL factory), and successful changes end by calling initData
 * again to reload the list.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvetia.commissionshop.Activity.CancelOrderCauseActivity;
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

/*
全部订单
 */
public class AllObligationFragment extends BaseFrament {

    /**
     * Request code passed to startActivityForResult in cancelOrder; onActivityResult only acts on
     * results that carry this code.
     */
    private static final int CANCELCAUSE = 1005;
    private RecyclerView rlv_pay_item;
    private Context mContext;
    private TextView tv_msg;
    /**
     * Backing list handed to every adapter built in obligationListener. The item click handler
     * indexes into it by adapter position, so it must hold exactly the rows the adapter shows, in
     * the same order.
     */
    private List<ObligationPayEntity.DataBean> data = new ArrayList<ObligationPayEntity.DataBean>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout must contain rlv_pay_item and tv_msg, because initView looks them up
        // and initData and the listeners use them without further checks.
        return inflater.inflate(R.layout.fragment_obligation, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before initData, since every request header, Prefs read, Toast and
        // dialog in this fragment uses it.
        mContext = getActivity();
        initView(view);
        // On first display onViewCreated and then onResume both call initData, so the list is
        // fetched from here and again on every return to the fragment, for example after the
        // detail or evaluation screen closes.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume is what refreshes rows after screens started from a row, such as the
        // evaluation screen, return to this fragment.
        initData();
    }

    private void initView(View view) {
        rlv_pay_item = view.findViewById(R.id.rlv_pay_item);
        tv_msg = view.findViewById(R.id.tv_msg);
    }

    //获取全部订单
    private void initData() {

        if (rlv_pay_item != null) {
            // A new vertical LinearLayoutManager is set on every call, so each reload replaces the
            // previous one.
            rlv_pay_item.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_pay_item.setLayoutManager(manager);

        // The list endpoint always gets the same fixed path suffix, so every reload asks the
        // server for the same slice of orders.
        String url = Constants.OBLIGATIONLIST + "0/30";
        Request<ObligationPayEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ObligationPayEntity.class);
        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request uses the library's default connection setup.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
         request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        // The cookie is the raw sessionId string from Prefs, sent exactly as stored.
        request.addHeader("Cookie", sessionId);
        // The body is a JSON object with a single status key whose value is empty; the embedded
        // newlines are only whitespace inside the JSON.
        request.setDefineRequestBodyForJson("{\"status\":\n" +
                "\"\"\n" +
                "\n" +
                "}");
        // All requests in this fragment use what = 0 and each has its own listener, so the what
        // value never tells responses apart.
        request(0, request, obligationListener, false, false);

    }

    private HttpListener<ObligationPayEntity> obligationListener = new HttpListener<ObligationPayEntity>() {
        @Override
        public void onSucceed(int what, Response<ObligationPayEntity> response) {
            // Clearing first keeps repeated reloads from appending duplicate rows; the clear
            // happens before the 401 check, so a 401 leaves the list empty.
            data.clear();
            if (rlv_pay_item.getAdapter() != null) {//列表已绑定这份数据，清空后要通知它
                rlv_pay_item.getAdapter().notifyDataSetChanged();
            }
            ObligationPayEntity pay = response.get();


            // On 401 only the Toast is shown, and tv_msg keeps whatever visibility and text it had
            // before.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {


                List<ObligationPayEntity.DataBean> bean = pay.getData();


                // Rows are copied into the shared list before the emptiness check. An empty result
                // shows tv_msg and builds no new adapter, so the old adapter stays attached to the
                // now-empty list, which the earlier notify has already redrawn.
                data.addAll(bean);
                if (bean.size() == 0) {
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText("暂无。。。");
                } else {
                    tv_msg.setVisibility(View.GONE);
                    // A fresh adapter is built on each non-empty response and replaces the
                    // previous one at setAdapter below.
                    final CommonAdapter<ObligationPayEntity.DataBean> payAdapter = new CommonAdapter<ObligationPayEntity.DataBean>
                            (mContext, R.layout.item_pay, data) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            // AutoUtils.autoSize scales each newly created row view before any
                            // data is bound to it.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, final ObligationPayEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_pay_goodsName, dataBean.getGoodsName());
                            // Price and quantity get a currency or "x" prefix in front of the raw
                            // value; for example, a num of 3 is shown as "x3".
                            holder.setText(R.id.tv_price, "￥" + dataBean.getPrice());
                            holder.setText(R.id.num, "x" + dataBean.getNum());
                            holder.loadImageViewFromUrl(R.id.fziv_thumbnailImg, new OSSThumbnail().bitmapOSS(dataBean.getThumbnailImg()),
                                    R.mipmap.tuijian);
                            String orderStatus = dataBean.getOrderStatus();
                            // The same status string is shown as text and also selects the buttons
                            // below by exact match. A status not listed below leaves every action
                            // button hidden.
                            holder.setText(R.id.tv_orderStatus, orderStatus);
                            //行会被复用，先隐藏所有按钮，再显示本状态的按钮
                            for (int id : new int[]{R.id.tv_delete, R.id.tv_logisticsStatus, R.id.tv_cancelorder, R.id.tv_delete1,
                                    R.id.tv_aancelcause, R.id.tv_confirmreceipt, R.id.tv_evaluate}) {
                                holder.setVisible(id, false);
                            }

                            // Status-to-button map: 待付款 shows delete and details, 待发货 shows
                            // cancel, 已关闭 shows delete and cancel reason, 待收货 shows confirm
                            // receipt, 已完成 shows delete, 待评价 shows evaluate. Listeners are re-set
                            // on every bind, so they always capture the order currently in the
                            // row.
                            if ("待付款".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_delete, true);
                                holder.setVisible(R.id.tv_logisticsStatus, true);


                                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteOrder(dataBean.getId());
                                    }
                                });

                                // This button opens the same detail screen, with the same
                                // "orderId" extra, as tapping the row itself.
                                holder.setOnClickListener(R.id.tv_logisticsStatus, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(mContext, OrderInformationActivity.class);
                                        intent.putExtra("orderId", dataBean.getId());
                                        startActivity(intent);

                                    }
                                });

                            } else if ("待发货".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_cancelorder, true);

                                holder.setOnClickListener(R.id.tv_cancelorder, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping cancel sends no request yet; the server call
                                        // waits for the reason screen to return through
                                        // onActivityResult.
                                        cancelOrder(dataBean.getId());
                                    }
                                });
                            } else if ("已关闭".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_delete1, true);
                                holder.setVisible(R.id.tv_aancelcause, true);

                                holder.setOnClickListener(R.id.tv_aancelcause, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Shows the order's stored cancel reason in a one-button
                                        // dialog.
                                        showAppayRes(dataBean.getCancelReason());
                                    }
                                });

                                holder.setOnClickListener(R.id.tv_delete1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteOrder(dataBean.getId());
                                    }
                                });
                            } else if ("待收货".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_confirmreceipt, true);
                                holder.setOnClickListener(R.id.tv_confirmreceipt, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmReceipt(dataBean.getId());
                                    }
                                });
                            } else if ("已完成".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_delete1, true);
                                holder.setOnClickListener(R.id.tv_delete1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteOrder(dataBean.getId());
                                    }
                                });
                            } else if ("待评价".equals(orderStatus)) {
                                holder.setVisible(R.id.tv_evaluate, true);
                                holder.setOnClickListener(R.id.tv_evaluate, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The evaluation screen receives both the order id and the
                                        // thumbnail path, under the extras "id" and
                                        // "thumbnailImg".
                                        Intent intent = new Intent(mContext, ShopEvaluateActivity.class);
                                        intent.putExtra("id", dataBean.getId());
                                        intent.putExtra("thumbnailImg", dataBean.getThumbnailImg());
                                        startActivity(intent);
                                    }
                                });
                            }


                        }
                    };
                    rlv_pay_item.setAdapter(payAdapter);
                    // The click listener is attached to each new adapter, because the previous
                    // adapter and its listener are discarded on every reload.
                    payAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                            Intent intent = new Intent(mContext, OrderInformationActivity.class);
                            // Looks the order up in data by position, which matches the adapter
                            // because the adapter was built over this same list.
                            intent.putExtra("orderId", data.get(position).getId());
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Returning false leaves long presses unconsumed.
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


    /**
     * Posts the order id to the confirm-receipt endpoint; confirmReceiptListener reloads the list
     * once the server answers.
     */
    private void confirmReceipt(String id) {
        String url = Constants.CONFIRMRECEIPT;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);

        // The id is placed between quotes by string concatenation, giving a body such as
        // {"id":"abc"}.
        request.setDefineRequestBodyForJson("{\"id\":\"" + id + "\"}");
        request(0, request, confirmReceiptListener, false, false);
    }

    private HttpListener<ReturnCode> confirmReceiptListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // HTTP 401 or a body code of 35 shows the signed-in-elsewhere message; any other
            // answer reloads the list without checking the code or showing its message.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {

                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                initData();
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * Launches the reason screen with the order id. Its result comes back to onActivityResult
     * under CANCELCAUSE.
     */
    private void cancelOrder(String id) {
        Intent intent = new Intent(mContext, CancelOrderCauseActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, CANCELCAUSE);

    }

    private void deleteOrder(String id) {
        // The order id is appended directly to the delete URL path, and no request body is set.
        String url = Constants.DELETEORDER + id;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request(0, request, deleteOrderListener, false, false);
    }

    private HttpListener<ReturnCode> deleteOrderListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {

                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                // Only code 0 reloads the list; other codes just show the server's message, so the
                // row stays until the next reload.
                if (response.get().getCode() == 0) {
                    Toast.show(mContext, response.get().getMsg());
                    initData();

                } else {
                    Toast.show(mContext, response.get().getMsg());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Acts only when the result intent is present, carries CANCELCAUSE and has result code
            // 24. Both the reason and the order id are read back from the result extras, so the
            // reason screen must return the id it was given.
            if (requestCode == CANCELCAUSE && resultCode == 24) {
                String cancelreason = data.getStringExtra("cancelreason");
                String id = data.getStringExtra("id");
                cancelReason(id, cancelreason);
            }
        }

    }

    //取消订单
    private void cancelReason(String orderId, String cancelReason) {

        String url = Constants.CANCELORDER;
        Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // the reason is free user text, so it is serialized rather than concatenated
        JSONObject body = new JSONObject();
        body.put("id", orderId);
        body.put("cancelReason", cancelReason);
        // cancelUserId is always sent as the fixed string "2".
        body.put("cancelUserId", "2");
        request.setDefineRequestBodyForJson(body.toJSONString());
        request(0, request, cancelReasonListener, false, false);


    }

    private HttpListener<ReturnCode> cancelReasonListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                // The server message is shown and the list reloaded whatever the body code, unless
                // the session check above matched.
                Toast.show(mContext, response.get().getMsg());
                initData();
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    public void showAppayRes(String content) {
        // The positive button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(mContext)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }


    /**
     * Re-logs in with the credentials stored in Prefs and does nothing when the stored phone value
     * is empty.
     */
    public void login(final Context mcontext) {
        final String telphone = Prefs.with(mcontext).read("telphone");
        final String password = Prefs.with(mcontext).read("password");
        final String user_type = Prefs.with(mcontext).read("user_type");


        if (!"".equals(telphone)) {
            final Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The type is chosen by exact text: a stored user_type of 个人用户 gives 1, and any other
            // value gives 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            final String jsonString = JSON.toJSONString(log);

            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);


            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Unlike the other requests, this one sends a fixed Authorization JSON instead of
            // HeaderUtils output, and it sends no session cookie.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            final User user = response.get();
            // On code 0 the new userId, token and userType are written to Prefs before initData
            // runs, so the reload comes after the new values are stored. Any other code only shows
            // the server message.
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
}
