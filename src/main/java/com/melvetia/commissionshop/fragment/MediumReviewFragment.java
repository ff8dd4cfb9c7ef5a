/*
 * Fetches evaluations for the id passed in the fragment arguments and lists each evaluator's
 * nickname and comment in a vertical RecyclerView. onCreateView takes the activity as context,
 * reads the id and finds the list, then sets up the layout manager and fires one POST request. The
 * authorization header for that request is built from the same context. The listener attaches an
 * adapter only when the returned list has entries. The page counter is never changed here, so only
 * page 0 is requested.
 */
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
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 介绍：科学家评价列表
 */
public class MediumReviewFragment extends HeaderViewPagerFragment {


    private Context mContext;
    private View view;
    private RecyclerView rlv_mediumreview;
    /**
     * Read from the "id" argument; it stays null without arguments, and the URL then contains the
     * text null.
     */
    private String id;
    /**
     * Starts at 0, and nothing in this class advances it.
     */
    private int page = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mediumreview, container, false);
        // Taken after inflation but before initView and initData, since the layout manager and the
        // authorization header both need it.
        mContext = getActivity();
        initView(view);
        initData();
        return view;
    }

    /**
     * Only delegates to super, because all setup already happened in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        rlv_mediumreview = (RecyclerView) view.findViewById(R.id.rlv_mediumreview);
        Bundle arguments = getArguments();
        if (arguments != null) {
            id = arguments.getString("id");
            // Logs the id at error level each time arguments are present.
            Logger.e("===liwushi id======" + id);
        }

    }

    private void initData() {
        if (rlv_mediumreview != null) {
            //设置固定大小
            rlv_mediumreview.setHasFixedSize(true);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //创建布局管理
        rlv_mediumreview.setLayoutManager(linearLayoutManager);

        //表示 科学家
        int type = 2;
        // With id "7" and page 0, the constant is followed by "7/2/0/20".
        String url = Constants.SCIENTISTPINGJIA + id + "/" + type + "/" + page + "/20";
        Request<ScienistEvaluateEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ScienistEvaluateEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // Unlike a fixed header string, this value is built from the context at request time.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        // The request goes out as soon as the view is created, with id 0 and both flags false.
        request(0, request, scienistEvaluateListener, false, false);

    }

    private HttpListener<ScienistEvaluateEntity> scienistEvaluateListener = new HttpListener<ScienistEvaluateEntity>() {
        @Override
        public void onSucceed(int what, Response<ScienistEvaluateEntity> response) {

            final List<ScienistEvaluateEntity.DataBean> data = response.get().getData();
            // With a missing or empty list no adapter is ever set, so the list stays blank and no
            // notice is shown.
            if (data != null && data.size() != 0) {

                // Created only for a non-empty list, so an empty result leaves the RecyclerView
                // without any adapter.
                CommonAdapter evaluateAdapter = new CommonAdapter<ScienistEvaluateEntity.DataBean>(mContext, R.layout.item_scienistevaluate, data) {

                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                        // The row view is auto-sized once when RecyclerView creates a holder, not
                        // on every bind, because holders are reused for later rows.
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, ScienistEvaluateEntity.DataBean dataBean) {

                        holder.setText(R.id.tv_nickName, dataBean.getNickName());//用户名
                        holder.setText(R.id.tv_content, dataBean.getContent());//评价内容
                    }
                };

                rlv_mediumreview.setAdapter(evaluateAdapter);
                evaluateAdapter.notifyDataSetChanged();
            }

        }

        // Failures are ignored, so the list keeps no adapter and nothing tells the user.
        @Override
        public void onFailed(int what, Response<ScienistEvaluateEntity> response) {

        }
    };


    /**
     * Returns the root inflated in onCreateView, which is null before that method runs.
     */
    @Override
    public View getScrollableView() {
        return view;
    }
}
