/*
 * Shows product search results sixteen at a time for the search text and sort order passed in the
 * Intent. Pull-to-refresh restarts from the first page and pull-up fetches the next. requestGoods
 * picks the page from the size of goods, sends the offset in the URL and sends the search fields
 * in a JSON body. resultListener flattens the goods of every group in the reply into goods. Each
 * group rebuilds the adapter over that same list and switches between the list and a no-results
 * message. Tapping a product opens GoodsDetailsActivity with its jmGoodsId.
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

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.SearchEntity;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class GoodsListActivity extends BaseBackActivity {
    private RecyclerView rlv_search;
    private MaterialRefreshLayout refresh;
    private TextView tv_noneresult;//搜索结果为空提示
    /**
     * Rebuilt once per group in each successful reply, and the last one built stays attached.
     */
    private CommonAdapter lv_search_adapter;
    private TextView tv_titlename;
    private ImageButton back;

    private Context context;
    private String content;
    /**
     * Sort order from the Intent, 1 when the extra is absent. It is sent as a string in the
     * request body.
     */
    private int sortType;
    private int start = 0;//页码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        sortType = intent.getIntExtra("sortType", 1);
        // The application context is used for the layout manager, the adapter, the toasts and the
        // detail Intent.
        context = getApplicationContext();
        // initView must run before initData, which uses refresh directly and rlv_search through
        // requestGoods.
        initView();
        initData();
    }

    private void initView() {
        rlv_search = (RecyclerView) findViewById(R.id.rlv_search);
        refresh = (MaterialRefreshLayout) findViewById(R.id.refresh);
        tv_noneresult = (TextView) findViewById(R.id.tv_noneresult);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("搜索结果");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The first request runs with start 0 and goods empty, so it asks for offset 0.
        requestGoods();
        refresh.setLoadMore(true);
        refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Emptying the list first keeps requestGoods from advancing start, so a refresh
                // reloads offset 0.
                goods.clear();
                start = 0;
                requestGoods();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more only re-requests, so after a short last page the same offset is
                // fetched again.
                requestGoods();
            }
        });
    }

    /**
     * Holds the goods of every page loaded so far. Its size decides whether the next request
     * moves to the next page.
     */
    List<SearchEntity.DataBean.GoodsListBean> goods = new ArrayList<>();

    private void requestGoods() {
        if (rlv_search != null) {
            rlv_search.setHasFixedSize(true);
        }
        // A new vertical layout manager is set on every request.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_search.setLayoutManager(manager);
        // start advances only when every page loaded filled all 16 slots. The offset is start*16,
        // so start 3 gives offset 48.
        if (goods.size() == (start + 1) * 16) {
            start++;
        }
        // Only the offset and the page size go in the path; the search criteria travel in the
        // body.
        String url = Constants.SEARCHRESULT + (start * 16) + "/16";
        Request<SearchEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, SearchEntity.class);
        // The custom socket factory is used only when SSLContextUtil returns a context.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // the search text is quoted and escaped so it cannot break out of the JSON string
        String strSearch = "{\"htmlTitle\":\"\",\"content\":" + JSONObject.quote(String.valueOf(content)) + ",\"cname\":\"\",\"cId\":\"" +
                "\",\"goodsType\":\"1\",\"shopId\":\"\",\"sortType\":\"" + sortType + "\",\"goodsSource\"\n" +
                ":\"1\"}\n";
        // The body sends the search text and sortType, fixes goodsType and goodsSource at 1, and
        // leaves htmlTitle, cname, cId and shopId empty. The embedded newlines sit between JSON
        // tokens, so they are just whitespace.
        request.setDefineRequestBodyForJson(strSearch);
        // Sent with what 0, and the reply is handled by resultListener.
        request(0, request, resultListener, false, true);
    }

    /**
     * Built at construction, so it exists before the first requestGoods call.
     */
    private HttpListener<SearchEntity> resultListener = new HttpListener<SearchEntity>() {
        @Override
        public void onSucceed(int what, Response<SearchEntity> response) {
            // Both indicators stop on every success, whichever gesture started the request.
            refresh.finishRefresh();
            refresh.finishRefreshLoadMore();
            SearchEntity result = response.get();
            // Code 0 marks success.
            if (result.getCode() == 0) {
                List<SearchEntity.DataBean> bean = result.getData();
                // The goods from this page's offset on are dropped once before the loop, so the
                // earlier pages stay and goods from every group in this response accumulate.
                goods.subList(start * 16, goods.size()).clear();
                // With an empty data list the loop body never runs, so visibility and the adapter
                // stay as they were. Example: groups holding 3 and then 0 goods on the first page
                // leave goods at 3 and the list visible, because the second group sees goods as
                // not empty.
                for (SearchEntity.DataBean dataBean : bean) {
                    List<SearchEntity.DataBean.GoodsListBean> goodList = dataBean.getGoodsList();
                    // No goods at all hides the list and shows the no-results text; goods switch
                    // them back.
                    if (goods.isEmpty() && (goodList == null || goodList.size() == 0)) {
                        refresh.setVisibility(View.GONE);
                        tv_noneresult.setVisibility(View.VISIBLE);
                    } else {
                        refresh.setVisibility(View.VISIBLE);
                        tv_noneresult.setVisibility(View.GONE);
                    }
                    // A null goods list for a group adds nothing.
                    if (goodList != null) {
                        goods.addAll(goodList);
                    }
                    // Each adapter wraps goods itself rather than a copy, so it shows every group
                    // appended so far.
                    lv_search_adapter = new CommonAdapter<SearchEntity.DataBean.GoodsListBean>(context, R.layout.item_searchresults, goods) {

                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            // Each new item view is scaled by AutoUtils when it is created.
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, SearchEntity.DataBean.GoodsListBean goodsListBean) {
                            holder.setText(R.id.seatch_name, goodsListBean.getName());
                            // The price is prefixed with the yuan sign, and the popularity and
                            // sales counts get their labels.
                            holder.setText(R.id.seatch_price, "￥" + goodsListBean.getPrice());
                            holder.setText(R.id.seatch_lookCount, "人气 ：" + goodsListBean.getLookCount());
                            holder.setText(R.id.seatch_xiaoliang, "销量 ：" + goodsListBean.getXiaoliang());
                            // The image URL is first passed through OSSThumbnail.bitmapOSS before
                            // it is loaded.
                            holder.loadImageViewFromUrl(R.id.fziv_searchimg, new OSSThumbnail().bitmapOSS(goodsListBean.getImgs()), R.mipmap.tuijian);
                        }
                    };
                    rlv_search.setAdapter(lv_search_adapter);
                    lv_search_adapter.notifyDataSetChanged();
                    lv_search_adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // position indexes goods, the list the adapter displays.
                            String id = goods.get(position).getJmGoodsId();
                            Intent intent = new Intent(context, GoodsDetailsActivity.class);
                            // The product id is passed as the "id" extra.
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Returning false leaves long presses unconsumed.
                            return false;
                        }
                    });
                }
            } else {
                // A non-zero code only shows the server message; goods is left as it was
                // and the refresh indicators have been stopped.
                Toast.show(context, result.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<SearchEntity> response) {
            // A failure stops both indicators and leaves goods and start unchanged. Example: start
            // has moved to 1 with 16 goods held. After a failure, the next load-more sees 16 != 32
            // and retries offset 16.
            refresh.finishRefresh();
            refresh.finishRefreshLoadMore();
            Toast.show(context, "网络请求失败");
        }
    };
}
