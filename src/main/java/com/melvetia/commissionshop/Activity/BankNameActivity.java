/*
 * Lets the user pick a bank from the list the server offers and returns the choice to the
 * launching screen. initData sets up the RecyclerView and requests the list, and it runs only
 * once, from onCreate. bankNameListener copies the rows into info, builds the adapter with its
 * click handler and attaches it. Tapping a row sends back the bank's id, name and type with result
 * code BANKCARDTYPE and finishes the screen.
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

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.BankCardName;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 银行名称的集合
 */

public class BankNameActivity extends BaseBackActivity implements View.OnClickListener {

    private Context mContext;
    private RecyclerView rlv_bankname;
    /**
     * Rows read by the click handler. They are filled once per successful load, so their indices
     * match the adapter's.
     */
    private List<BankCardName.DataBean> info = new ArrayList<>();
    private CommonAdapter banknameAdapter;
    private ImageButton back;
    private TextView tv_titlename;
    /**
     * Details of the tapped bank, set just before they are put into the result intent.
     */
    private String bankCardName,bankCardId,bankCardType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankname);
        mContext = getApplicationContext();
        initView();
        initData();
    }

    private void initView() {
        rlv_bankname = (RecyclerView) findViewById(R.id.rlv_bankname);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("选择银行卡");
    }

    private void initData() {
        // Fixed size tells the RecyclerView that adapter content changes do not alter its own
        // size.
        if (rlv_bankname != null) {
            rlv_bankname.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_bankname.setLayoutManager(manager);
        String url = Constants.GETBANKCARDSETTING;
        Request<BankCardName> request = new JavaBeanRequest<BankCardName>(url, BankCardName.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");
        // Same header set as the card-list requests: a JSON content type, a HeaderUtils
        // authorization value and the stored sessionId as the cookie.
        request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie",sessionId);
        // The response is delivered to bankNameListener.
        request(0,request,bankNameListener,false,false);
    }
    private HttpListener<BankCardName> bankNameListener = new HttpListener<BankCardName>() {
        @Override
        public void onSucceed(int what, Response<BankCardName> response) {
            // An HTTP 401 or a body code of 35 only shows the re-login toast and leaves the list
            // empty.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }else{
                BankCardName data = response.get();
                if (data.getCode() == 0) {
                   List<BankCardName.DataBean> bean = data.getData();
                    // The response list is appended to info and also given directly to the
                    // adapter. Because info starts empty and this request runs once, adapter
                    // position n is info entry n.
                    info.addAll(bean);
                    banknameAdapter =  new CommonAdapter<BankCardName.DataBean>(mContext, R.layout.item_bankcardname, bean) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

                            // Each new item view is passed to AutoUtils.autoSize, so the
                            // autolayout library scales its dimensions.
                            AutoUtils.autoSize(viewHolder.getConvertView());

                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, final BankCardName.DataBean dataBean) {
                            holder.setText(R.id.tv_bankcard, dataBean.getName());
                            // The type is shown in parentheses after the name; for example, a type
                            // of Debit displays as (Debit).
                            holder.setText(R.id.tv_bankcardtype,"(" + dataBean.getTypeName() + ")");
                        }
                    };
                    banknameAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            bankCardId = info.get(position).getId();
                            bankCardName = info.get(position).getName();
                            bankCardType = info.get(position).getTypeName();
                           Intent data = new Intent();
                           data.putExtra("bankCardId",bankCardId);
                           data.putExtra("bankCardName",bankCardName);
                           data.putExtra("bankCardType",bankCardType);
                           // The result code is BANKCARDTYPE, that is 1, and the extras use the
                           // keys bankCardId, bankCardName and bankCardType.
                           setResult(BANKCARDTYPE, data);
                           finish();
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                    rlv_bankname.setAdapter(banknameAdapter);
                    banknameAdapter.notifyDataSetChanged();
                }else{
                    // Any other code shows the server's message and attaches no list.
                    Toast.show(mContext,data.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<BankCardName> response) {

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Result code sent back together with the chosen bank.
     */
    private static final int BANKCARDTYPE = 0x01;
}
