/*
 * Lists servers for the scope passed in the "goodspropert" extra and lets the user pick one for
 * the calling screen. initData sends a single GET for page 1 with 20 rows, and
 * scientistEntityHttpListener builds an adapter over the returned rows. Tapping a row's confirm
 * button returns that row's name and id through setResult with code 25 and closes the screen.
 * Tapping elsewhere on the row opens ScientistDatailsActivity for that id.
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
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.SelectServerEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 选择理物师
 */
public class SelectServerActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private Context mContext;
    private RecyclerView rlv_serverlist;
    /**
     * This stays 1, so only the first 20 rows are ever requested.
     */
    private int page = 1;
    private String goodspropert = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        this.mContext = getApplicationContext();
        // This overwrites the empty default. If the extra is missing, the field becomes null and
        // the URL carries the word "null" as the scope.
        goodspropert = getIntent().getStringExtra("goodspropert");
        Logger.e("===goodspropert===" + goodspropert);
        initView();
        initData();
    }

    private void initView() {
        rlv_serverlist = (RecyclerView) findViewById(R.id.rlv_serverlist);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("理物师");
    }

    private void initData() {
        // Builds a vertical, non-reversed list.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rlv_serverlist.setLayoutManager(manager);
        // The query string is appended to the base constant, so a scope X gives
        // "scope=X&page=1&rows=20".
        String url = Constants.JAMLEE2 + "scope=" + goodspropert + "&page=" + page + "&rows=" + "20";
        Request<SelectServerEntity> request = new JavaBeanRequest<SelectServerEntity>(url, RequestMethod.GET, SelectServerEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // The request is sent once per onCreate, with no refresh or paging, and its reply is
        // delivered to scientistEntityHttpListener.
        request(0, request, scientistEntityHttpListener, false, false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private HttpListener<SelectServerEntity> scientistEntityHttpListener = new HttpListener<SelectServerEntity>() {
        @Override
        public void onSucceed(int what, Response<SelectServerEntity> response) {
            final SelectServerEntity getData = response.get();
            // A null body builds no adapter, and the list stays empty.
            if (getData != null) {
                final List<SelectServerEntity.RowsBean> data = getData.getRows();
                // The adapter is built over the rows list exactly as the server returned it.
                CommonAdapter mCommonAdapter = new CommonAdapter<SelectServerEntity.RowsBean>(mContext, R.layout.item_serverlist, data) {


                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, final SelectServerEntity.RowsBean dataBean) {
                        holder.setText(R.id.tv_servername, dataBean.getName());
                        holder.setText(R.id.tv_servicecs, "服务次数" + "\t" + dataBean.getServicecs());
                        holder.loadImageViewFromUrlHierarchy(R.id.fziv_serverheadimg, dataBean.getHeadImg(), R.mipmap.tuijian);
                        // The confirm button is wired each time a row is bound and captures that
                        // row's dataBean, so the returned result always matches the row the button
                        // sits on.
                        holder.setOnClickListener(R.id.tv_affirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("scientisname", dataBean.getName());
                                intent.putExtra("scientisid", dataBean.getId());
                                Logger.e("liwushi " + dataBean.getId());
                                // Result code 25, with the "scientisname" and "scientisid" extras,
                                // goes to whichever activity started this one for a result.
                                setResult(25, intent);
                                finish();
                            }
                        });
                    }
                };
                rlv_serverlist.setAdapter(mCommonAdapter);
                mCommonAdapter.notifyDataSetChanged();
                mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                        Intent intent = new Intent(mContext, ScientistDatailsActivity.class);
                        // Reads the id from the same rows list the adapter shows, so position
                        // indexes it directly.
                        String id = getData.getRows().get(position).getId();
                        intent.putExtra("id", id);
                        Logger.e("理物师id" + id);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        return false;
                    }
                });

            }
        }

        // A failed request shows no message and leaves the list empty.
        @Override
        public void onFailed(int what, Response<SelectServerEntity> response) {
        }
    };

}
