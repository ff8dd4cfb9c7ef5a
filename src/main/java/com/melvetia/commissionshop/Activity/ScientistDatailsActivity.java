/*
 * Loads one worker's profile and a short review preview for the id passed in the Intent, by
 * sending two POST requests from initData through the inherited request method. One response fills
 * the header views; the other either swaps in the empty-state layout or binds a vertical
 * RecyclerView, and when it holds more than two reviews it shows a "more" link that opens
 * ScienistEvaluateListActivity with the same id. Both URLs append the URL-encoded id to a base
 * from Constants. initView must run before initData, because both listeners write to the view
 * fields it looks up.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.entity.ScienistEvaluateEntity;
import com.melvetia.commissionshop.entity.ScientistDatailsEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * 描述：理物师详情
 */

public class ScientistDatailsActivity extends BaseBackActivity implements View.OnClickListener {
    private Context mContext;
    private ImageButton back;
    /**
     * 标题
     */
    private TextView tv_titlename;
    private FrescoZoomImageView fzlv_headimg;
    /**
     * 昵称
     */
    private TextView tv_nickName;
    /**
     * 性别
     */
    private TextView tv_sex;
    /**
     * 服务类型
     */
    private TextView tv_grade;
    /**
     * 销量
     */
    private TextView tv_sales;
    private RecyclerView rlv_scienistevaluate;
    private RelativeLayout rl_morechoices;
    private LinearLayout ll_nothing;
    /**
     * 更多评价
     */
    private TextView tv_morechoices,tv_servicecs;
    /**
     * The empty default does not survive onCreate, which overwrites it with getStringExtra, and
     * that returns null when the extra is missing.
     */
    private String id="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scientistdatails);
        mContext = getApplicationContext();
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initView() {
        tv_morechoices = findViewById(R.id.tv_morechoices);
        rl_morechoices = findViewById(R.id.rl_morechoices);
        ll_nothing = findViewById(R.id.ll_nothing);
        rlv_scienistevaluate = findViewById(R.id.rlv_scienistevaluate);
        tv_sales = findViewById(R.id.tv_sales);
        tv_servicecs = findViewById(R.id.tv_servicecs);
        tv_grade = findViewById(R.id.tv_grade);
        tv_sex= findViewById(R.id.tv_sex);
        tv_nickName= findViewById(R.id.tv_nickName);
        fzlv_headimg = findViewById(R.id.fzlv_headimg);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText("理物师详情");
    }

    private void initData() {
        scientistInfo();
        scienistEvaluate();

    }


    private void scienistEvaluate() {
        //列表布局为线性布局
        if (rlv_scienistevaluate != null) {
            // Tells RecyclerView that content changes will not change its own size, so it can skip
            // a full layout pass on updates.
            rlv_scienistevaluate.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_scienistevaluate.setLayoutManager(manager);
        // The encoded id sits between the base and the fixed trailing segments; an id of "a b" is
        // encoded to "a%20b", giving a URL ending in "a%20b/0/0/3".
        String url = Constants.SCIENTISTPINGJIA+Uri.encode(id)+"/0/0/3";
        Request<ScienistEvaluateEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ScienistEvaluateEntity.class);
        // The custom socket factory is set only when getSSLContext returns a context; otherwise
        // the request keeps the library's default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }

        request.addHeader("Content-Type", "application/json");
        // This request sends an Authorization value built from the context by HeaderUtils, whereas
        // scientistInfo sends a fixed JSON literal.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));

        // Both requests use what code 0; each has its own listener, so the shared code never needs
        // to be told apart.
        request(0, request, scienistEvaluateListener, false, false);

    }

    private HttpListener<ScienistEvaluateEntity> scienistEvaluateListener = new HttpListener<ScienistEvaluateEntity>() {

        @Override
        public void onSucceed(int what, Response<ScienistEvaluateEntity> response) {
            List<ScienistEvaluateEntity.DataBean> data = response.get().getData();
            // A missing or empty list hides the RecyclerView and shows the empty-state layout instead.
            if (data == null || data.size() == 0) {
                rlv_scienistevaluate.setVisibility(View.GONE);
                ll_nothing.setVisibility(View.VISIBLE);
            } else {
                // The "more" link is shown and wired only here: three reviews make rl_morechoices
                // visible, while two or fewer leave it in the state the layout gives it.
                if (data.size()>2){
                    rl_morechoices.setVisibility(View.VISIBLE);
                    tv_morechoices.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ScienistEvaluateListActivity.class);
                            // The same id is forwarded so the full review list loads reviews for
                            // the same worker.
                            intent.putExtra("id",id);
                            startActivity(intent);
                        }
                    });
                }
                // CommonAdapter inflates item_scienistevaluate for each entry and calls convert to
                // fill it from the matching DataBean.
                CommonAdapter evaluateAdapter = new CommonAdapter<ScienistEvaluateEntity.DataBean>(mContext, R.layout.item_scienistevaluate, data) {

                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        //自动适配
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, ScienistEvaluateEntity.DataBean dataBean) {
                        holder.setText(R.id.tv_nickName, dataBean.getNickName());
                        holder.setText(R.id.tv_content, dataBean.getContent());
                    }
                };
                rlv_scienistevaluate.setAdapter(evaluateAdapter);
                evaluateAdapter.notifyDataSetChanged();
            }


        }

        @Override
        public void onFailed(int what, Response<ScienistEvaluateEntity> response) {
        }
    };



    private void scientistInfo() {
        // Unlike the review URL, this one ends with the encoded id itself and has no trailing
        // segments.
        String url = Constants.SCIENTISTDETAILS+Uri.encode(id);
        Request<ScientistDatailsEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, ScientistDatailsEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }

        request.addHeader("Content-Type", "application/json");
        // A fixed JSON literal is sent as the Authorization value here, not the per-context header
        // used for reviews.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");

        request(0, request, scientistInfoListener, false, false);

    }

    private HttpListener<ScientistDatailsEntity> scientistInfoListener = new HttpListener<ScientistDatailsEntity>() {

        @Override
        public void onSucceed(int what, Response<ScientistDatailsEntity> response) {
            ScientistDatailsEntity entity = response.get();
            List<ScientistDatailsEntity.DataBean> data = entity.getData();
            if (data != null) {
                // Every entry writes to the same views, so with several entries the last one's
                // values stay on screen; with two, the second's name is shown.
                for (ScientistDatailsEntity.DataBean dataBean : data
                        ) {
                    // The drawable resource R.drawable.touxiang is passed along with the head
                    // image URL.
                    fzlv_headimg.loadView(dataBean.getHeadImg(), R.drawable.touxiang);
                    tv_nickName.setText(dataBean.getName());
                    tv_sex.setText(dataBean.getSex());
                    // Grade, service count and sales are shown after fixed Chinese labels, so a
                    // grade of "A" displays as "服务类型：A".
                    tv_grade.setText("服务类型："+dataBean.getGrade());
                    tv_servicecs.setText("服务次数："+dataBean.getServicecs());
                    tv_sales.setText("销量："+dataBean.getSales());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ScientistDatailsEntity> response) {
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back button is registered, so it is the only id handled here.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
