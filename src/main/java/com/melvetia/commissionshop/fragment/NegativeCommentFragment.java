/*
 * Shows one page of evaluations for the item whose id arrives in the fragment arguments, in a
 * vertical RecyclerView. onCreateView inflates the layout, then initView finds the list and reads
 * the id, and only then does initData build the request URL, because the URL needs that id. The
 * reply arrives in scienistEvaluateListener, which builds a fresh adapter over the returned list
 * and attaches it. The root view kept in view is what getScrollableView hands back to the base
 * class.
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
 * 差评
 */
public class NegativeCommentFragment extends HeaderViewPagerFragment {
    /**
     * Set to the hosting activity in onCreateView and used for the layout manager, the
     * Authorization header and the adapter, so it is null until onCreateView runs.
     */
    private Context mContext;
    /**
     * Root of the inflated layout, returned by getScrollableView; it stays null until onCreateView
     * has run.
     */
    private View view;
    private RecyclerView rlv_nagativecomment;
    /**
     * Goes into the URL as the page offset; it starts at 0 and nothing in this class changes it.
     */
    private int page = 0;
    /**
     * Null when there are no arguments or no "id" key, and string concatenation then puts the text
     * "null" into the URL.
     */
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The fragment manager attaches the view itself, so attachToRoot is false.
        view = inflater.inflate(R.layout.fragment_nagativecomment, container, false);
        mContext = getActivity();
        // Must run before initData, which reads both rlv_nagativecomment and id.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        rlv_nagativecomment = (RecyclerView) view.findViewById(R.id.rlv_nagativecomment);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString returns null when the key is absent.
            id = bundle.getString("id");
            Logger.e("===liwushi id======" + id);
        }
    }

    private void initData() {
        if (rlv_nagativecomment != null) {
            /*
             * 如果知道该RecyclerView的Item大小固定不变，请将mRecyclerView.setHasFixedSize(true);
             * 这样好处是，当Adapter数据有改变时，只要数据的数量没有改变，该RecyclerView就不会重新布局。
             */
            rlv_nagativecomment.setHasFixedSize(true);
        }
        //创建默认的线性LayoutManager（创建垂直方向线性布局）
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //控制垂直或者水平方向，LinearLayoutManager.HORIZONTAL或者LinearLayoutManager.VERTICAL
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //为mRecyclerView设置布局管理器
        rlv_nagativecomment.setLayoutManager(manager);

        // With id "42" and page 0 the URL becomes SCIENTISTPINGJIA + "42/3/0/20".
        String url = Constants.SCIENTISTPINGJIA + id + "/3/" + page + "/20";
        // Typed with ScienistEvaluateEntity so the listener gets that type from response.get().
        final Request<ScienistEvaluateEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ScienistEvaluateEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        // The custom socket factory is used only when SSLContextUtil returns a context; otherwise
        // the request keeps its default.
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // A fresh HeaderUtils builds the Authorization value from the context on every request.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        // Sent with what 0; the listener does not look at what.
        request(0, request, scienistEvaluateListener, false, false);
    }

    @Override
    public View getScrollableView() {
        return view;
    }


    // 科学家评价
    private HttpListener<ScienistEvaluateEntity> scienistEvaluateListener = new HttpListener<ScienistEvaluateEntity>() {
        @Override
        public void onSucceed(int what, final Response<ScienistEvaluateEntity> response) {
            List<ScienistEvaluateEntity.DataBean> data = response.get().getData();
            // A null or empty list skips the adapter entirely, so the list keeps whatever it
            // showed before, which is nothing on first load.
            if (data != null && data.size() != 0) {
                //设置RecyclerView的Adapter
                CommonAdapter evaluateAdapter = new CommonAdapter<ScienistEvaluateEntity.DataBean>(mContext, R.layout.item_scienistevaluate, data) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        // Rescales the item view for the screen once per created holder, not on
                        // every bind.
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, final ScienistEvaluateEntity.DataBean dataBean) {
                        //处理主业务逻辑
                        holder.setText(R.id.tv_nickName, dataBean.getNickName());
                        // Runs for each visible row, filling the name and content from that row's
                        // DataBean.
                        holder.setText(R.id.tv_content, dataBean.getContent());
                    }
                };
                rlv_nagativecomment.setAdapter(evaluateAdapter);
                evaluateAdapter.notifyDataSetChanged();

            }
        }

        // A failed request leaves the list exactly as it was.
        @Override
        public void onFailed(int what, Response<ScienistEvaluateEntity> response) {

        }
    };

}
