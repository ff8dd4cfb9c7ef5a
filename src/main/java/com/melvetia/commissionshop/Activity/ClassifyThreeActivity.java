/*
 * Last level of the category picker. It reads the parent id from the "oneId" extra, requests that
 * parent's children and lists their names. Tapping a row returns that row's id and name as
 * "categoryId" and "categoryName" with result code 4 and finishes. ClassifyTwoActivity expects
 * exactly that code before it passes the choice back up. A non-zero code leaves the list empty and
 * shows the server message; a failed request leaves it empty with no message.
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
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.ClassilyGoods;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

public class ClassifyThreeActivity extends BaseBackActivity {
    private Context mContext;
    private ImageButton back;
    private TextView tv_titlename;
    /**
     * Parent id from the launching Intent. initView reads it before requestClassify uses it to
     * build the URL.
     */
    private String oneId;
    private RecyclerView rv_categoryid;
    /**
     * Holds the id of the tapped row, set just before the screen returns it and closes.
     */
    private String categoryId = "";
    private String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativity_classify);
        mContext = getApplicationContext();
        initView();
        initData();
    }

    private void initView() {
        // If the extra is missing, oneId is null and string concatenation adds the text "null" to
        // the URL.
        oneId = getIntent().getStringExtra("oneId");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("选择分类");

        rv_categoryid = (RecyclerView) findViewById(R.id.rv_categoryid);
    }

    private void initData() {
        requestClassify();

    }
    private void requestClassify() {
        if (rv_categoryid != null) {
            rv_categoryid.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_categoryid.setLayoutManager(manager);
        // The parent id is appended with no separator, in the same way the first screen appends
        // "0".
        url = Constants.CLASSIFYGOODS+oneId;
        Request<ClassilyGoods> request = new JavaBeanRequest<ClassilyGoods>(url, ClassilyGoods.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request(0, request, classilyGoodslistener, false, false);
    }
    private HttpListener<ClassilyGoods> classilyGoodslistener = new HttpListener<ClassilyGoods>() {
        @Override
        public void onSucceed(int what, Response<ClassilyGoods> response) {
            ClassilyGoods classily = response.get();
            // Any code other than 0 shows the server message instead of the list.
            if (classily.getCode() == 0) {
                final List<ClassilyGoods.DataBean> bean = classily.getData();
                // A fresh adapter over the returned list is built per reply; each row shows only
                // the entry's name.
                final CommonAdapter mCommonAdapter = new CommonAdapter<ClassilyGoods.DataBean>(mContext, R.layout.item_classify, bean) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, ClassilyGoods.DataBean dataBean) {
                        holder.setText(R.id.tv_classifyonename, dataBean.getName());
                    }
                };
                rv_categoryid.setAdapter(mCommonAdapter);
                mCommonAdapter.notifyDataSetChanged();
                mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                        // Position indexes the list captured when the adapter was built. For
                        // example, tapping the first row returns bean.get(0)'s id and name.
                        categoryId = bean.get(position).getId();
                        String categoryName = bean.get(position).getName();
                        Intent intent = new Intent();
                        intent.putExtra("categoryId",categoryId);
                        intent.putExtra("categoryName",categoryName);
                        // Logs the chosen id at error level through the NoHttp logger before
                        // returning.
                        Logger.e("categoryId============="+categoryId);
                        // ClassifyTwoActivity checks result code 4 together with request code 3.
                        // If either changes on one side only, the choice is not relayed.
                        setResult(4,intent);
                        finish();
                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                        return false;
                    }

                });
            } else {
                Toast.show(mContext, classily.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<ClassilyGoods> response) {

        }
    };
}
