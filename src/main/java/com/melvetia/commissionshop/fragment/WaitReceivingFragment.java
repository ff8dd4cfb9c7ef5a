/*
 * Lists the first 20 entries from Constants.OBLIGATIONLIST for the body status 3, each with a
 * confirm button, and reloads them whenever the fragment resumes. initData builds the POST, and
 * obligationListener clears the shared data list, refills it and binds a new CommonAdapter. A
 * confirm tap runs confirmReceipt, whose listener calls initData again on success. Because
 * onResume follows onViewCreated in the fragment lifecycle, the first display sends two identical
 * list requests. Each reply replaces data entirely, so the later reply wins.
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

import com.melvetia.commissionshop.Activity.OrderInformationActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.ObligationPayEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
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

/**
 * 待收货
 */
public class WaitReceivingFragment extends BaseFrament {
    private Context mContext;
    private RecyclerView rlv_pay_item;
    /**
     * Backing list for the current adapter, always emptied before a reply is applied.
     */
    private List<ObligationPayEntity.DataBean> data = new ArrayList<>();
    private TextView tv_msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_obligation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity serves as the context, and it must be set before initData reads it for the
        // headers and Prefs.
        mContext = getActivity();
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the list every time the fragment comes back into view, for
        // example after another activity returns.
        initData();
    }

    private void initView(View view) {
        rlv_pay_item = (RecyclerView) view.findViewById(R.id.rlv_pay_item);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
    }

    private void initData() {
        if (rlv_pay_item != null)
            rlv_pay_item.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_pay_item.setLayoutManager(manager);
        // Offset 0 and size 20 are appended straight onto the constant, so only the first 20
        // entries are ever requested.
        String url = Constants.OBLIGATIONLIST + "0/20";
        Request<ObligationPayEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ObligationPayEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson("{\"status\":\"3\"}");
        // Sent as not cancelable and without a wait dialog, so nothing on screen blocks while it
        // runs.
        request(0, request, obligationListener, false, false);
    }

    private HttpListener<ObligationPayEntity> obligationListener = new HttpListener<ObligationPayEntity>() {
        @Override
        public void onSucceed(int what, Response<ObligationPayEntity> response) {
            // data is cleared first, so a 401 reply or an empty result leaves no old rows behind.
            data.clear();
            if (rlv_pay_item.getAdapter() != null) {//列表已绑定这份数据，清空后要通知它
                rlv_pay_item.getAdapter().notifyDataSetChanged();
            }
            // The body is read before the status check. On a 401 only the notice is shown and data
            // stays empty.
            ObligationPayEntity pay = response.get();
            if (response.getHeaders().getResponseCode() == 401)//token失效
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            else {
                List<ObligationPayEntity.DataBean> bean = pay.getData();
                data.addAll(bean);
                // An empty result shows the placeholder text and detaches the adapter, so the list
                // shows nothing.
                if (bean.size() == 0) {
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText("暂无。。。");
                    rlv_pay_item.setAdapter(null);
                } else {
                    tv_msg.setVisibility(View.GONE);
                    // A fresh adapter over the same data list is created on every non-empty reply.
                    CommonAdapter<ObligationPayEntity.DataBean> payAdapter = new CommonAdapter<ObligationPayEntity.DataBean>(mContext, R.layout.item_pay, data) {

                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            // Scales the inflated row with AutoUtils before it is bound.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, final ObligationPayEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_pay_goodsName, dataBean.getGoodsName());
                            // Price and quantity are shown as received, prefixed only with ￥ and
                            // x.
                            holder.setText(R.id.tv_price, "￥" + dataBean.getPrice());
                            holder.setText(R.id.num, "x" + dataBean.getNum());
                            holder.setText(R.id.tv_orderStatus, dataBean.getOrderStatus());
                            // The thumbnail URL goes through OSSThumbnail, and the tuijian mipmap
                            // is passed as the fallback image.
                            holder.loadImageViewFromUrl(R.id.fziv_thumbnailImg, new OSSThumbnail().bitmapOSS(dataBean.getThumbnailImg()), R.mipmap.tuijian);
                            // The confirm button is made visible for every row in this list.
                            holder.setVisible(R.id.tv_confirmreceipt, true);
                            holder.setOnClickListener(R.id.tv_confirmreceipt, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener is set again on every bind, and it captures the
                                    // final dataBean, so a tap confirms the order currently bound
                                    // to this row.
                                    confirmReceipt(dataBean.getId());
                                }
                            });
                        }
                    };
                    rlv_pay_item.setAdapter(payAdapter);
                    payAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            Intent intent = new Intent(mContext, OrderInformationActivity.class);
                            // position indexes data, the same list the adapter shows, and that
                            // entry's id is passed as orderId.
                            intent.putExtra("orderId", data.get(position).getId());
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
        public void onFailed(int what, Response<ObligationPayEntity> response) {

        }
    };

    /**
     * 确认收货
     */
    private void confirmReceipt(String id) {
        // Sends the order id to CONFIRMRECEIPT with the same SSL, header and cookie setup as the
        // list request.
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
        // The id is placed into the JSON body by string concatenation.
        request.setDefineRequestBodyForJson("{\"id\":\"" + id + "\"}");
        request(0, request, confirmReceiptListener, false, false);
    }

    private HttpListener<ReturnCode> confirmReceiptListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // A 401 status and a body code of 35 are both treated as a session lost to another
            // device.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                Toast.show(mContext, response.get().getMsg());
                // On any other reply the message is shown and the list is reloaded, so the
                // displayed orders match whatever the server now returns.
                initData();
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };
}
