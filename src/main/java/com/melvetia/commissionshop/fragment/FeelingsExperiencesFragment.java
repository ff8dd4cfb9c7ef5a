/*
 * Lists a user's articles by title and remarks in a vertical RecyclerView inside a
 * header-scrolling page. The user id comes from the arguments. requestData sets up the list's
 * layout manager and posts one request for a page of ten. The callback then builds an adapter,
 * shows a no-result state, or toasts the server's message. Tapping an item opens its full content
 * in CelebrityContentActivity, and the "more" text opens FeelingsExperiencesActivity for the same
 * user id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.CelebrityContentActivity;
import com.melvetia.commissionshop.Activity.FeelingsExperiencesActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.FeelingsExperiencesEntity;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import javax.net.ssl.SSLContext;

public class FeelingsExperiencesFragment extends HeaderViewPagerFragment implements View.OnClickListener {
    private Context mContext;
    private View view;
    private RecyclerView rlv_feeling;
    private String userId;
    /**
     * Page index placed in the request path. Starting at 0 means the request asks for the first
     * page.
     */
    private int page = 0;
    private TextView tv_more;
    private RelativeLayout rl_more;
    private TextView tv_noneresult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_feelingexperiences, container, false);
        initView(view);
        initData();
        return view;
    }


    private void initView(View view) {
        // The activity serves as the context for the layout manager, the adapter, the intents and
        // the toast.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments userId stays null, and both the URL and the "more" intent carry
            // that null.
            userId = bundle.getString("userId");
        }
        rlv_feeling = (RecyclerView) view.findViewById(R.id.rlv_feeling);
        tv_noneresult = (TextView) view.findViewById(R.id.tv_noneresult);
        rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        // The fragment handles this click itself, dispatching by view id in onClick.
        tv_more.setOnClickListener(this);
    }

    private void initData() {
        requestData();

    }

    private void requestData() {
        if (rlv_feeling != null) {
            // Tells RecyclerView that adapter changes do not resize the RecyclerView itself.
            rlv_feeling.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is in place before the request is sent, so the list is ready when the
        // adapter arrives.
        rlv_feeling.setLayoutManager(manager);
        // User id 7 with page 0, for example, gives GETARTICLELIST followed by 7/0/10, where 10 is
        // the fixed page size.
        String url = Constants.GETARTICLELIST + userId + "/" + page + "/" + 10;
        Request<FeelingsExperiencesEntity> request = new JavaBeanRequest<FeelingsExperiencesEntity>(url, RequestMethod.POST, FeelingsExperiencesEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // Sends a fixed JSON text as the Authorization header.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, articleListener, false, true);
    }

    private HttpListener<FeelingsExperiencesEntity> articleListener = new HttpListener<FeelingsExperiencesEntity>() {
        @Override
        public void onSucceed(int what, Response<FeelingsExperiencesEntity> response) {
            FeelingsExperiencesEntity data = response.get();
            // Code 0 counts as success. Any other code shows the server's msg in a toast and
            // leaves the list as it was.
            if (data.getCode() == 0) {
                final List<FeelingsExperiencesEntity.DataBean> getData = data.getData();
                // An empty list hides both the list and the "more" row and shows the no-result
                // text instead.
                if (getData.size() != 0) {
                    final CommonAdapter mCommonAdapter = new CommonAdapter<FeelingsExperiencesEntity.DataBean>(mContext, R.layout.item_feeling, getData) {
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            // The base class creates the holder; its view is then scaled by
                            // AutoUtils before it is returned.
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, FeelingsExperiencesEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_title, dataBean.getTitle());
                            holder.setText(R.id.tv_remarks, dataBean.getRemarks());
                        }
                    };
                    rlv_feeling.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();
                    // position indexes the same getData list the adapter shows, so position 2
                    // opens the third article's content.
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            String content = getData.get(position).getContent();
                            Intent intent = new Intent(mContext, CelebrityContentActivity.class);
                            intent.putExtra("content", content);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Returning false leaves long presses unhandled.
                            return false;
                        }
                    });
                } else {
                    tv_noneresult.setVisibility(View.VISIBLE);
                    rlv_feeling.setVisibility(View.GONE);
                    rl_more.setVisibility(View.GONE);
                }
            } else {
                Toast.show(mContext, data.getMsg());
            }

        }

        // Failures are ignored: the list stays empty and the no-result text stays hidden.
        @Override
        public void onFailed(int what, Response<FeelingsExperiencesEntity> response) {
        }
    };

    @Override
    public View getScrollableView() {
        // Returns the root inflated in onCreateView, which is null before that call.
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only tv_more is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.tv_more:
                Intent intent = new Intent(mContext, FeelingsExperiencesActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
        }
    }
}
