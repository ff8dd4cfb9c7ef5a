/*
 * Shows every review of one item, six per page, in a pull-to-refresh RecyclerView. The item id
 * comes from the launching Intent. requestData works out the page from how many reviews are
 * already loaded and posts a request for six reviews. getEvaluateListener then replaces the
 * current page's slice of the shared list and rebuilds the adapter. A refresh clears the list and
 * goes back to page 0. A load-more gesture calls requestData again, which moves to the next page
 * only when every loaded page is full.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.fixed.FixedGridView;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.entity.GoodsEvaluateListEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 全部评论列表
 */
public class MoreEvaluateActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh container. Its refresh and load-more callbacks drive requestData, and both
     * response callbacks stop its indicators.
     */
    private MaterialRefreshLayout mrl_evaluatelist;
    private RecyclerView rv_evaluatelist;
    private ImageButton back;
    private TextView tv_titlename;
    private Context mContext;
    /**
     * Item id from the "id" Intent extra, placed in every request URL. It stays null if the extra
     * is missing.
     */
    private String id;
    /**
     * All reviews loaded so far, in server order. The adapter built on each response is bound to
     * this same list, so changes to it show after the next notify.
     */
    private List<GoodsEvaluateListEntity.DataBean> list=new ArrayList<>();
    /**
     * Zero-based page index. Page p covers list positions p*6 up to p*6+5.
     */
    private int page=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreevaluate);
        // Read before initData, because the first request is sent right away.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mContext = getApplicationContext();
        mrl_evaluatelist = (MaterialRefreshLayout) findViewById(R.id.mrl_evaluatelist);
        rv_evaluatelist = (RecyclerView) findViewById(R.id.rv_evaluatelist);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("评价");

    }

    /**
     * 初始化数据
     */
    private void initData() {
        requestData();
        // Enables the pull-up gesture that reaches onRefreshLoadMore.
        mrl_evaluatelist.setLoadMore(true);
        mrl_evaluatelist.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing first and notifying the current adapter keeps it from pointing at rows
                // that are gone while the new request is in flight.
                list.clear();
                if(rv_evaluatelist.getAdapter()!=null){
                    rv_evaluatelist.getAdapter().notifyDataSetChanged();
                }
                // With the list empty and page at 0, requestData will not advance, so it asks for
                // offset 0 again.
                page=0;
                requestData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Sends no page number. requestData decides whether to stay on the current page or
                // move to the next one.
                requestData();
            }
        });
    }


    private void requestData() {
        if (rv_evaluatelist !=null){
            // The row count does not change the RecyclerView's size, so a change in content skips
            // re-measuring it.
            rv_evaluatelist.setHasFixedSize(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //列表保留原有的布局管理器，加载更多时不回到顶部
        if(rv_evaluatelist.getLayoutManager()==null){
            rv_evaluatelist.setLayoutManager(layoutManager);
        }
        //已加载的每一页都满6条时，加载下一页
        if(list.size()==(page+1)*6){
            // With page 0 and 6 reviews loaded, 6 == (0+1)*6, so page becomes 1 and the request
            // asks for offset 6. With only 4 loaded, page stays 0 and the same page is fetched
            // again.
            page++;
        }
        // The URL path is id, then start offset, then page size. For page 2 the segments are
        // id/12/6.
        String url = Constants.EVALUATELIST + id + "/" + page*6 + "/" + 6;
        Request<GoodsEvaluateListEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, GoodsEvaluateListEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // A fixed terminal marker with no user token, so this list is fetched without login data.
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, getEvaluateListener, false, true);
    }

    private HttpListener<GoodsEvaluateListEntity> getEvaluateListener=new HttpListener<GoodsEvaluateListEntity>() {
        @Override
        public void onSucceed(int what, Response<GoodsEvaluateListEntity> response) {
            // Both indicators are stopped, because the same listener answers both the refresh
            // gesture and the load-more gesture.
            mrl_evaluatelist.finishRefresh();
            mrl_evaluatelist.finishRefreshLoadMore();
            //保留前几页，替换本页
            list.subList(page*6,list.size()).clear();
            // Rows from page*6 onward were just cleared. For example, with page 1 and 9 rows
            // loaded, rows 6 to 8 are dropped and the new response is appended after row 5. If the
            // response has no rows, the adapter is not rebuilt.
            if(response.get().getData().size()!=0){
                list.addAll(response.get().getData());
                final CommonAdapter<GoodsEvaluateListEntity.DataBean> mCommonAdapter = new CommonAdapter<GoodsEvaluateListEntity.DataBean>(mContext, R.layout.item_evaluatelist, list) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                        // Scales the inflated row to the screen using the AutoLayout library.
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, GoodsEvaluateListEntity.DataBean dataBean) {
                        // Loads the avatar through the OSS thumbnail URL, with a default drawable
                        // as fallback.
                        holder.loadImageViewFromUrls(R.id.fzlv_headimg,new OSSThumbnail().bitmapOSS(dataBean.getHeadImg()),R.drawable.touxiang);
                        holder.setText(R.id.tv_nickname, dataBean.getNickName());
                        holder.setText(R.id.tv_content, dataBean.getContent());
                        holder.setText(R.id.tv_createdate, dataBean.getCreateDate());

                        //评价--好评1.中评2.差评3
                        TextView tv_commentPoints = holder.getView(R.id.tv_commentpoints);
                        // Only "1", "2" and "3" set a label. Any other value leaves the text view
                        // as it is.
                        String commentPoints = dataBean.getCommentPoints();
                        if ("1".equals(commentPoints)) {
                            tv_commentPoints.setText("好评");
                        } else if ("2".equals(commentPoints)) {
                            tv_commentPoints.setText("中评");
                        } else if ("3".equals(commentPoints)) {
                            tv_commentPoints.setText("差评");
                        }
                        FixedGridView pictureGrid = holder.getView(R.id.gv_evaluatelistimg);
                        final String commentPicture = dataBean.getCommentPicture();
                        // The picture grid is hidden only when the field is exactly empty. The
                        // split below still runs and gives a single empty entry.
                        if ("".equals(commentPicture)) {
                            pictureGrid.setVisibility(View.GONE);
                        } else {
                            pictureGrid.setVisibility(View.VISIBLE);
                        }
                        // The field is a comma-separated list of image URLs. The same array feeds
                        // both the thumbnail grid and the gallery.
                        final String[] img = commentPicture.split(",");
                        List<String> imgUrls = Arrays.asList(img);
                        com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter mCommAdapter = new com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter<String>(mContext, R.layout.item_gridviewlist, imgUrls) {
                            @Override
                            public void convert(ViewHolder holder, String s) {
                                holder.loadImageViewFromUrlss(R.id.fziv_imgurls,new OSSThumbnail().bitmapOSS(s),R.mipmap.tuijian);
                            }
                        };
                        pictureGrid.setAdapter(mCommAdapter);
                        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Opens the gallery on the whole array for this review, starting
                                // at the tapped index.
                                ImageGalleryActivity.show(MoreEvaluateActivity.this, img, position);
                            }
                        });
                    }
                };
                // Passing false keeps the existing views instead of removing and recycling them.
                // Together with the kept layout manager, this helps the list stay in place after a
                // load-more.
                rv_evaluatelist.swapAdapter(mCommonAdapter, false);
                mCommonAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFailed(int what, Response<GoodsEvaluateListEntity> response) {
            mrl_evaluatelist.finishRefresh();
            mrl_evaluatelist.finishRefreshLoadMore();
            // On failure the list is left unchanged, so the next gesture asks for the same page
            // again.
            Toast.show(mContext, "网络请求失败");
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
}
