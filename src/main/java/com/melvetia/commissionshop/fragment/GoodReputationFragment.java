package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.entity.ScienistEvaluateEntity;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

public class GoodReputationFragment extends HeaderViewPagerFragment {


    private View scrollView;
    private Context mContext;
    private String id;
    private int page = 0;
    private RecyclerView rlv_goodreputation;

    private HttpListener<ScienistEvaluateEntity> scienistEvaluateListener = new HttpListener<ScienistEvaluateEntity>() {

        @Override
        public void onSucceed(int what, Response<ScienistEvaluateEntity> response) {
            List<ScienistEvaluateEntity.DataBean> data = response.get().getData();
            if (data != null && data.size()!=0){
                CommonAdapter evaluateAdapter = new CommonAdapter<ScienistEvaluateEntity.DataBean>(mContext, R.layout.item_scienistevaluate,data) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, ScienistEvaluateEntity.DataBean dataBean) {
                        holder.setText(R.id.tv_nickName,dataBean.getNickName());
                        holder.setText(R.id.tv_content,dataBean.getContent());
                    }
                };
                rlv_goodreputation.setAdapter(evaluateAdapter);
                evaluateAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, Response<ScienistEvaluateEntity> response) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = inflater.inflate(R.layout.fragment_goodreputation, container, false);
        mContext=getActivity();
        initView(scrollView);
        initData();
        return scrollView;
    }

    private void initView(View view) {
        rlv_goodreputation=(RecyclerView)view.findViewById(R.id.rlv_goodreputation);

        Bundle bundle = getArguments();
        if (bundle!=null){
            id=bundle.getString("id");
        }
    }

    private void initData() {

        if(rlv_goodreputation!=null){
            rlv_goodreputation.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_goodreputation.setLayoutManager(manager);

        String url = Constants.SCIENTISTPINGJIA + id + "/" + 1 + "/" +  page + "/" + 20;
        Request<ScienistEvaluateEntity> request = new JavaBeanRequest<ScienistEvaluateEntity>(url, RequestMethod.POST, ScienistEvaluateEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (null != sslContext) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));

        request(0, request, scienistEvaluateListener, false, false);
    }


    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
