/*
 * Builds the scrolling recommendation page of the shop: onCreateView inflates one layout, initView
 * looks up every section view and wires the fixed tiles to their target screens, and initData
 * fills the sections. One section, the card pager of goods properties, is built locally from the
 * parallel title, imgList and property-id arrays. The banner, celebrity, scientist, liked-goods
 * and shop-activity sections are each filled by a network request sent through the base class's
 * request method with its own HttpListener. Each listener's onSucceed turns a server code of 0
 * into an adapter or views and shows the server message otherwise. The banner listener stores
 * reqUrl, url, recommendImg and contentId for initAdvertisementList and recommendBanner to read,
 * and the activity listener stores activityData for setViewSingleLine. The marquee built from
 * activityData flips only between onStart and onStop.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetia.commissionshop.Activity.AllJimaiActivity;
import com.melvetia.commissionshop.Activity.AttributeClassifyActivity;
import com.melvetia.commissionshop.Activity.CelebrityActivity;
import com.melvetia.commissionshop.Activity.CelebrityContentActivity;
import com.melvetia.commissionshop.Activity.GoodsDetailsActivity;
import com.melvetia.commissionshop.Activity.GoodsListActivity;
import com.melvetia.commissionshop.Activity.MiddleBanner;
import com.melvetia.commissionshop.Activity.MoreActivityListActivity;
import com.melvetia.commissionshop.Activity.MoreCelebrityActivity;
import com.melvetia.commissionshop.Activity.ScientistDatailsActivity;
import com.melvetia.commissionshop.Activity.ServerListActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.adapter.HomeRecyclerAdvertisement;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.MarqueeView;
import com.melvetia.commissionshop.ben.view.SpaceItemDecoration;
import com.melvetia.commissionshop.ben.view.SpaceItemDecorationgrid;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.ben.vpage.BezierViewPager;
import com.melvetia.commissionshop.ben.vpage.CardPagerAdapter;
import com.melvetia.commissionshop.entity.AppBannerEntuty;
import com.melvetia.commissionshop.entity.FeelingsExperiencesEntity;
import com.melvetia.commissionshop.entity.JiMaiHangListEntity;
import com.melvetia.commissionshop.entity.RecommendCelebrityEntity;
import com.melvetia.commissionshop.entity.Recommendedgoodslist;
import com.melvetia.commissionshop.entity.ScientistEntity;
import com.melvetia.commissionshop.fragment.base.HeaderViewPagerFragment;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * Every section view is looked up once in initView and then written by the listeners, so any
 * request started before initView ran would find null fields.
 */
public class RecommendFragment extends HeaderViewPagerFragment implements View.OnClickListener {
    private Context context;
    private String contentId;
    private RecyclerView rv_advertisement;
    /**
     * Set only by recommendedListListener and null until it succeeds; the list endpoint's rows are
     * split across these two adapters.
     */
    private com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter firstRowAdapter;
    private com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter secondRowAdapter;
    private RecyclerView pullLoadMoreRecyclerView1;
    private RecyclerView pullLoadMoreRecyclerView;
    private LinearLayout ll_none;
    private RelativeLayout rl_celebrity;
    /**
     * Filled in step with url by the banner listener: both get an entry from the same type "8"
     * item, so index i of the shown image list matches index i of the link opened on click.
     */
    private List<String> reqUrl = new ArrayList<>();
    private List<String> url = new ArrayList<>();
    /**
     * Rebuilt from activityData by setViewSingleLine, one inflated row per activity, then handed
     * whole to the marquee.
     */
    private List<View> activityView = new ArrayList<>();
    /**
     * Replaced by a fresh list on each successful activity response; the marquee rows read it by
     * index when clicked, not when built.
     */
    List<FeelingsExperiencesEntity.DataBean> activityData = new ArrayList<>();
    private List<JiMaiHangListEntity.DataBean> bean = new ArrayList<>();
    private BezierViewPager viewPager;
    private RelativeLayout rl_newproducts, rl_hot, rl_platformselling, rl_jimaihang,
            rl_xianzhi, rl_shechi, rl_zhixiao, rl_wenyi, rl_yanghuo;
    /**
     * Image and goods id of the type "9" banner item; when the response holds several such items,
     * the last one wins.
     */
    private String recommendImg;
    /**
     * Created by initImgList with ten card images; its order must match title and the property id
     * array used when a card is clicked.
     */
    private List<Object> imgList;
    private GridView gv_operatingcenter,gv_tradingcenter;

    /**
     * Takes no arguments; all data comes from requests the fragment sends itself.
     */
    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    /**
     * The inflated root, kept for getScrollableView; null until onCreateView has run.
     */
    private View scrollView;
    private TextView tv_more, tv_moreactivity, tv_celebritymore;
    private RecyclerView scientistRecyclerView;
    private GridView gv_recommendedgoods;
    private LinearLayout llactivity;
    private RecyclerView celebrityRecyclerView;
    private GridView gv_jimaihang;
    private GridView gv_like;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        scrollView = inflater.inflate(R.layout.fragment_recommend, container, false);
        // Stored for the listeners, which run after this method and build adapters and intents
        // with it.
        context = getContext();
        initView(scrollView);
        // Must follow initView: initProperties, recommendCelebrity and recommendScientist set up
        // views straight away, and every listener writes into the views found there.
        initData();
        return scrollView;
    }

    /**
     * Only finds views and sets click listeners; it sends no requests, so it can run before any
     * data exists.
     */
    private void initView(View scrollView) {
        //喜欢
        gv_like = scrollView.findViewById(R.id.gv_like);
        //服务
        llactivity = scrollView.findViewById(R.id.llactivity);
        // The marquee is started and stopped in onStart and onStop, which the fragment lifecycle
        // calls after onCreateView, so it is always bound by then.
        mv_shopactivity = scrollView.findViewById(R.id.mv_shopactivity);
        rl_celebrity = scrollView.findViewById(R.id.rl_celebrity);
        //名家
        tv_moreactivity = scrollView.findViewById(R.id.tv_moreactivity);
        tv_moreactivity.setOnClickListener(this);
        tv_celebritymore = scrollView.findViewById(R.id.tv_celebritymore);
        tv_celebritymore.setOnClickListener(this);
        celebrityRecyclerView = scrollView.findViewById(R.id.recyclerView2);
        tv_more = scrollView.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        //广告
        flv_advertisement = scrollView.findViewById(R.id.flv_advertisement);
        //推荐商品水平列表
        rl_newproducts = scrollView.findViewById(R.id.rl_newproducts);
        rl_newproducts.setOnClickListener(this);
        rl_hot = scrollView.findViewById(R.id.rl_hot);
        rl_hot.setOnClickListener(this);
        rl_platformselling = scrollView.findViewById(R.id.rl_platformselling);
        rl_platformselling.setOnClickListener(this);
        //交易中心
        rl_jimaihang = scrollView.findViewById(R.id.rl_jimaihang);
        rl_jimaihang.setOnClickListener(this);
        rl_xianzhi = scrollView.findViewById(R.id.rl_xianzhi);
        rl_xianzhi.setOnClickListener(this);
        rl_shechi = scrollView.findViewById(R.id.rl_shechi);
        rl_shechi.setOnClickListener(this);
        rl_zhixiao = scrollView.findViewById(R.id.rl_zhixiao);
        rl_zhixiao.setOnClickListener(this);
        rl_wenyi = scrollView.findViewById(R.id.rl_wenyi);
        rl_wenyi.setOnClickListener(this);
        rl_yanghuo = scrollView.findViewById(R.id.rl_yanghuo);
        rl_yanghuo.setOnClickListener(this);

        ll_none = scrollView.findViewById(R.id.ll_none);
        pullLoadMoreRecyclerView = scrollView.findViewById(R.id.pullLoadMoreRecyclerView);
        pullLoadMoreRecyclerView1 = scrollView.findViewById(R.id.pullLoadMoreRecyclerView1);
        rv_advertisement = scrollView.findViewById(R.id.rv_advertisement);
        viewPager = scrollView.findViewById(R.id.view_page);
        scientistRecyclerView = scrollView.findViewById(R.id.recyclerView1);


    }

    /**
     * One listener serves every clickable tile bound in initView; the view id picks the target
     * screen and its extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                Intent intent = new Intent(context, ServerListActivity.class);
                startActivity(intent);
                break;
            // The three goods tiles open the same list screen with an empty content string and
            // differ only in sortType: 1, 2 or 3.
            case R.id.rl_newproducts:
                startActivity(new Intent(context, GoodsListActivity.class)
                        .putExtra("content", "").putExtra("sortType", 1));
                break;
            case R.id.rl_hot:
                startActivity(new Intent(context, GoodsListActivity.class)
                        .putExtra("content", "").putExtra("sortType", 2));
                break;
            case R.id.rl_platformselling:
                startActivity(new Intent(context, GoodsListActivity.class)
                        .putExtra("content", "").putExtra("sortType", 3));
                break;
            case R.id.tv_celebritymore:
                startActivity(new Intent(context, MoreCelebrityActivity.class));
                break;
            case R.id.tv_moreactivity:
                startActivity(new Intent(context, MoreActivityListActivity.class));
                break;
            // The six trading tiles open the same screen; each passes its own businessType code as
            // a string (15, 3, 4, 1, 5, 9, not consecutive) together with the label shown as
            // result.
            case R.id.rl_jimaihang:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "15")
                        .putExtra("result", "寄卖行"));
                break;
            case R.id.rl_xianzhi:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "3")
                        .putExtra("result", "闲置物品店"));
                break;
            case R.id.rl_shechi:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "4")
                        .putExtra("result", "奢侈品店"));
                break;
            case R.id.rl_zhixiao:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "1")
                        .putExtra("result", "工厂直销店"));
                break;
            case R.id.rl_wenyi:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "5")
                        .putExtra("result", "库存积压"));
                break;
            case R.id.rl_yanghuo:
                startActivity(new Intent(context, AllJimaiActivity.class)
                        .putExtra("businessType", "9")
                        .putExtra("result", "洋货行"));
        }
    }

    /**
     * Five of these calls send requests and initProperties builds its pager locally; no two
     * listeners write the same view or field, so the responses may arrive in any order.
     */
    private void initData() {
        initBanner();
        initProperties();
        recommendCelebrity();
        recommendScientist();
        initlikes();
        requestShopActivity();
    }

    /**
     * Asks the same list endpoint with the same path suffix and cache mode as recommendedlist, but
     * its listener fills the gv_like grid instead of the two row lists.
     */
    private void initlikes() {
        String url = Constants.RECOMMENDEDLIST + "16/1";
        Request<Recommendedgoodslist> relist = new JavaBeanRequest<>(url, Recommendedgoodslist.class);
        // When getSSLContext returns null the request keeps its default socket factory; the same
        // guard appears before every request here.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            relist.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        relist.addHeader("Content-Type", "application/json");
        // Every request in this class sends this same pair of headers.
        relist.addHeader("Authorization", "{\"terminal\":\"1\"}");
        //网络请求失败时读取缓存
        relist.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Each request uses what 0, so a listener cannot tell requests apart by it; instead every
        // request gets a listener of its own.
        request(0, relist, likesListener, false, false);
    }

    private void requestShopActivity() {
        // Unlike the GET requests, this one is a POST whose JSON body selects type 6; its final
        // flag to request is true where the others pass false.
        String url = Constants.HOTACTIVITY + "0/5";
        Request<FeelingsExperiencesEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, FeelingsExperiencesEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setDefineRequestBodyForJson("{\"type\":\"6\"}");
        request(0, request, activityListener, false, true);
    }

    /**
     * 滚动字体实现
     */
    private MarqueeView mv_shopactivity;

    /**
     * Listener for initlikes: turns each inner list of goods into a grid adapter for gv_like.
     */
    private HttpListener<Recommendedgoodslist> likesListener = new HttpListener<Recommendedgoodslist>() {
        @Override
        public void onSucceed(int what, Response<Recommendedgoodslist> response) {
            Recommendedgoodslist relist = response.get();
            // A code other than 0 only shows the server message; the grid keeps whatever adapter
            // it had.
            if (relist.getCode() == 0) {
                List<List<Recommendedgoodslist.DataBean>> dataBean = relist.getData();
                // Each inner list builds a new adapter and replaces the previous one on gv_like,
                // so with several inner lists the grid ends up showing the last.
                for (List<Recommendedgoodslist.DataBean> bean : dataBean) {
                    // The adapter gets its own copy, not the list held by the response.
                    List<Recommendedgoodslist.DataBean> getData = new ArrayList<>();
                    getData.addAll(bean);
                    CommonAdapter mCommonAdapter = new CommonAdapter<Recommendedgoodslist.DataBean>(context, R.layout.tab_one_gridview, getData) {
                        @Override
                        protected void onConvertViewCreated(View convertView) {
                            AutoUtils.autoSize(convertView);
                            super.onConvertViewCreated(convertView);
                        }

                        @Override
                        public void convert(ViewHolder holder, Recommendedgoodslist.DataBean dataBean) {
                            // The cover is the first comma-separated part of imgs: "a.jpg,b.jpg"
                            // gives "a.jpg"; "," splits to an empty array and leaves image as the
                            // empty string, and ",b.jpg" gives the empty first part.
                            final String[] imgs = dataBean.getImgs().split(",");
                            String image = "";
                            if (imgs.length > 0) {
                                image = imgs[0];
                            }

                            holder.setText(R.id.title, dataBean.getName());
                            holder.setText(R.id.price, "￥" + dataBean.getPrice());
                            holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                            FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                            // The click listener is set again on every bind, so a reused cell
                            // always opens the goods it shows now.
                            imageView.setOnDraweeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                                    intent.putExtra("id",dataBean.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };

                    gv_like.setAdapter(mCommonAdapter);
                }
            } else {
                Toast.show(context, relist.getMsg());
            }
        }

        // Failures are ignored here and in every other listener, so the section keeps its layout
        // defaults.
        @Override
        public void onFailed(int what, Response<Recommendedgoodslist> response) {

        }
    };

    /**
     * Listener for requestShopActivity: hides the activity block when the list is empty, otherwise
     * copies the list and rebuilds the marquee rows.
     */
    private HttpListener<FeelingsExperiencesEntity> activityListener = new HttpListener<FeelingsExperiencesEntity>() {
        @Override
        public void onSucceed(int what, Response<FeelingsExperiencesEntity> response) {
            FeelingsExperiencesEntity data = response.get();
            if (data.getCode() == 0) {
                List<FeelingsExperiencesEntity.DataBean> getData = data.getData();
                if (getData.size() == 0) {
                    llactivity.setVisibility(View.GONE);
                } else {
                    activityData = new ArrayList<>();
                    activityData.addAll(getData);
                    setViewSingleLine();
                }
            } else {
                Toast.show(context, data.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<FeelingsExperiencesEntity> response) {

        }
    };

    /**
     * 单条垂直轮询
     */
    private void setViewSingleLine() {
        // Cleared first so a second successful response replaces the rows instead of adding to
        // them.
        activityView.clear();
        for (int i = 0; i < activityData.size(); i++) {
            // A copy of i that the click listener can capture, since the loop variable changes
            // each pass; the listener then reads activityData at click time.
            int position = i;
            // Inflated with no parent view; the marquee receives the finished rows through
            // setViews.
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_single, null);
            TextView tv1 = (TextView) moreView.findViewById(R.id.tv1);
            moreView.findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //服务跳转
                    String content = activityData.get(position).getContent();
                    Intent intent = new Intent(context, CelebrityContentActivity.class);
                    intent.putExtra("content", content);
                    startActivity(intent);

                }
            });
            tv1.setText(activityData.get(i).getTitle());
            activityView.add(moreView);
        }
        // Hands over all rows at once; flipping itself starts in onStart.
        mv_shopactivity.setViews(activityView);
    }

    /**
     * Sets up a vertical list, then requests the recommended celebrities; the adapter is made only
     * when the response arrives.
     */
    private void recommendCelebrity() {
        if (celebrityRecyclerView != null) {
            celebrityRecyclerView.setHasFixedSize(true);
        }
        LinearLayoutManager linear = new LinearLayoutManager(context);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        celebrityRecyclerView.setLayoutManager(linear);

        // A GET with no body, unlike the banner and activity requests.
        Request<RecommendCelebrityEntity> request = new JavaBeanRequest<>(Constants.RECOMMENDCELEBRITY, RequestMethod.GET, RecommendCelebrityEntity.class);


        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, recommendCelebrityListener, false, false);
    }

    /**
     * Listener for recommendCelebrity: builds a celebrity list from the first inner list, or hides
     * the whole celebrity block when that list is empty.
     */
    private HttpListener<RecommendCelebrityEntity> recommendCelebrityListener = new HttpListener<RecommendCelebrityEntity>() {
        @Override
        public void onSucceed(int what, Response<RecommendCelebrityEntity> response) {
            RecommendCelebrityEntity celebrityData = response.get();
            if (celebrityData.getCode() == 0) {
                // Only the first inner list is shown; an empty outer list counts as an empty first list.
                final List<RecommendCelebrityEntity.DataBean> data = celebrityData.getData().size() == 0
                        ? new ArrayList<RecommendCelebrityEntity.DataBean>() : celebrityData.getData().get(0);
                // An empty first list, including the case of an empty outer list, hides
                // rl_celebrity instead of showing an empty list.
                if (data.size() != 0) {
                    com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter mCommonAdapter = new com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter<RecommendCelebrityEntity.DataBean>(
                            context, R.layout.item_recommendcelebrity, data) {

                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, i);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, RecommendCelebrityEntity.DataBean dataBean) {
                            holder.loadImageViewFromUrlHierarchy(R.id.fziv_celebrityheadimg, dataBean.getHeadImg(), R.drawable.touxiang);
                            holder.setText(R.id.tv_celebrityname, dataBean.getUserName());
                            holder.setText(R.id.tv_celebrityintroduce, "名家介绍：" + dataBean.getUserRemarks());
                            holder.setText(R.id.tv_goodsnum, "物品：" + dataBean.getGoodsNum());
                            holder.setText(R.id.tv_lookCount, "人气：" + dataBean.getLookCount());

                        }
                    };
                    celebrityRecyclerView.setAdapter(mCommonAdapter);

                    // The click listener is attached after setAdapter; clicks only arrive once
                    // rows are bound, so it is in place in time.
                    mCommonAdapter.notifyDataSetChanged();
                    mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // position indexes the final data list the adapter was built on, so
                            // the id, head image, name, user id and link all come from the clicked
                            // row.
                            String shopId = data.get(position).getId();
                            String celebrityHeadimg = data.get(position).getHeadImg();
                            String celebrityName = data.get(position).getUserName();
                            String userId = data.get(position).getUserId();
                            String linkUrl = data.get(position).getLinkUrl();
                            Intent intent = new Intent(context, CelebrityActivity.class);
                            intent.putExtra("shopId", shopId);
                            intent.putExtra("celebrityHeadimg", celebrityHeadimg);
                            intent.putExtra("celebrityName", celebrityName);
                            intent.putExtra("userId", userId);
                            intent.putExtra("linkUrl", linkUrl);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            // Returns false, so a long press does nothing here.
                            return false;
                        }
                    });
                } else {
                    rl_celebrity.setVisibility(View.GONE);
                }
            } else {
                Toast.show(context, celebrityData.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<RecommendCelebrityEntity> response) {

        }
    };

    /**
     * Asks for all banner items with an empty JSON body; the listener sorts them by type into the
     * advertisement list and the single recommended banner.
     */
    private void initBanner() {
        Request<AppBannerEntuty> request = new JavaBeanRequest<>(Constants.APPBANNER, RequestMethod.POST, AppBannerEntuty.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request.setDefineRequestBodyForJson("{}");
        request(0, request, appBannerListener, false, false);
    }

    /**
     * Listener for initBanner: type "8" items fill the parallel url and reqUrl lists, a type "9"
     * item sets recommendImg and contentId, and then both banner sections are drawn.
     */
    private HttpListener<AppBannerEntuty> appBannerListener = new HttpListener<AppBannerEntuty>() {
        @Override
        public void onSucceed(int what, Response<AppBannerEntuty> response) {
            AppBannerEntuty data = response.get();
            if (data.getCode() == 0) {
                // An empty list hides ll_none and returns early, so neither initAdvertisementList
                // nor recommendBanner runs.
                if (data.getData().size() == 0) {
                    ll_none.setVisibility(View.GONE);
                    return;
                } else {
                    List<AppBannerEntuty.DataBean> bean = data.getData();

                    // The reqUrl and url fields are emptied first, so a second successful response
                    // (the view made again) does not add its entries twice.
                    reqUrl.clear();
                    url.clear();
                    for (AppBannerEntuty.DataBean dataBean : bean) {
                        // Comparing from the constant side avoids a NullPointerException when an
                        // item has no type; items of any type other than "8" and "9" are skipped.
                        if ("8".equals(dataBean.getType())) {
                            reqUrl.add(dataBean.getReqUrl());
                            url.add(dataBean.getImg());
                        }
                        if ("9".equals(dataBean.getType())) {
                            recommendImg = dataBean.getImg();
                            contentId = dataBean.getContentId();
                        }

                    }
                }
            }
            // Also reached when the code is not 0; then the lists and fields hold their previous
            // values, and on a first call url is empty, so ll_none is hidden.
            initAdvertisementList();
            recommendBanner();
        }

        @Override
        public void onFailed(int what, Response<AppBannerEntuty> response) {

        }
    };

    private void recommendBanner() {
        // recommendImg is null if no type "9" item has arrived yet.
        flv_advertisement.loadView(recommendImg, R.mipmap.bannert);

        flv_advertisement.setOnDraweeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // Sends contentId under the same "id" key the goods cells use for
                // GoodsDetailsActivity.
                intent.putExtra("id", contentId);
                startActivity(intent);
            }
        });
    }

    /**
     * Only forwards to recommendedlist.
     */
    private void initlike() {
        recommendedlist();
    }

    /**
     * 横向广告列表
     */
    private void initAdvertisementList() {
        // With no type "8" images the whole block is hidden, as it is when the banner response is
        // empty.
        if (url.size() == 0) {
            ll_none.setVisibility(View.GONE);

        } else {
            //布局管理器
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            rv_advertisement.setLayoutManager(manager);
            // RecyclerView keeps every decoration added, so calling this again on the same view
            // would add a second 20 spacing.
            rv_advertisement.addItemDecoration(new SpaceItemDecoration(20));
            HomeRecyclerAdvertisement homeAdapter = new HomeRecyclerAdvertisement(getContext(), url);
            rv_advertisement.setAdapter(homeAdapter);
            homeAdapter.setmOnItemClickListener(new HomeRecyclerAdvertisement.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, MiddleBanner.class);
                    // Looks up the link at the same index as the clicked image, which holds
                    // because both lists grow together in the banner listener.
                    intent.putExtra("url", reqUrl.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the property card pager: cards come from initImgList and labels from title, the side
     * padding lets the neighbour cards peek in, and the pager height is a fixed share of the
     * screen width.
     */
    private void initProperties() {
        initImgList();
        // Display width in pixels; every size below is derived from it.
        int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float mRatio = 0.35f;


        // title is read by index both here and in the click handler, so it must keep its ten
        // entries in the same order as imgList.
        CardPagerAdapter cardAdapter = new CardPagerAdapter(getContext(), title);
        cardAdapter.addImgUrlList(imgList);
        cardAdapter.setOnCardItemClickListener(new CardPagerAdapter.OnCardItemClickListener() {
            @Override
            public void onClick(int position) {

                String result = title[position];
                // The id of the property the card names, as the release screen numbers them. The
                // card index reads from title, so title must keep the same order and length as imgList.
                String goodsAttrId = new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "15"}[position];

                startActivity(new Intent(getContext(), AttributeClassifyActivity.class)
                        .putExtra("content", result)
                        .putExtra("goodsAttrId", goodsAttrId));
            }
        });
        // For a 1080 pixel wide screen: maxFactor 1080 / 25 = 43, side padding 1080 / 5 = 216, and
        // the pager height set below is (int) (1080 * 0.35) = 378.
        int maxFactor = mWidth / 25;
        cardAdapter.setMaxElevationFactor(maxFactor);
        int mWidthPadding = mWidth / 5;
        float heightRatio = mRatio;

        // With a density of 3.0 this is (int) (3 * 3.0 + 0.5) = 9 pixels.
        int margin = dp2px(3);
        float heightMore = maxFactor * 1.5f + margin - (margin + maxFactor) * heightRatio;
        int showWidth = (int) (mWidthPadding * heightRatio - heightMore);


        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, (int) (mWidth * mRatio)));
        // Padding with clipToPadding off lets the pages on either side draw inside the padding, so
        // one full card shows with parts of its neighbours.
        viewPager.setPadding(mWidthPadding, 0, mWidthPadding, 0);
        viewPager.setClipToPadding(false);
        viewPager.setAdapter(cardAdapter);
        viewPager.showTransformer(0.2f);
        // imgList always has ten entries here, so the pager opens on index 1 and card 0 shows at
        // the left edge.
        if (imgList.size() > 2) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void initImgList() {
        // A new list on each call; the first URL has no query, while the other nine ask the OSS
        // image service to resize to a fixed 200 by 80.
        imgList = new ArrayList<>();
        imgList.add(Constants.ASSETS + "scg.png");
        imgList.add(Constants.ASSETS + "lp.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "kcjy.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "hwsp.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "tsnp.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "gdzc.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "dzzc.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "fq.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "mzf.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
        imgList.add(Constants.ASSETS + "gczx.png?x-oss-process=image/resize,m_fixed,h_80,w_200");
    }

    /**
     * Adds 0.5 before truncating, which rounds a positive result to the nearest pixel: 2.5 dp at
     * density 2.0 gives (int) 5.5 = 5.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 推荐物品
     */
    FrescoZoomImageView flv_advertisement;
    /**
     * Ten card labels; the click handler passes the label at the card's index as content.
     */
    String[] title = new String[]{"收藏品", "礼品", "库存积压", "海外商品", "特色农品", "固定资产", "大宗资产", "废旧物品", "民族风", "工厂直销"};
    /**
     * Listener for recommendedlist: splits each inner list into two rows of seven goods each for
     * the two one-column lists.
     */
    HttpListener<Recommendedgoodslist> recommendedListListener = new HttpListener<Recommendedgoodslist>() {
        @Override
        public void onSucceed(int what, Response<Recommendedgoodslist> response) {
            Recommendedgoodslist relist = response.get();
            if (relist.getCode() == 0) {
                List<List<Recommendedgoodslist.DataBean>> dataBean = relist.getData();
                // Each inner list builds both adapters anew, so with several inner lists the last
                // one is shown.
                for (List<Recommendedgoodslist.DataBean> bean : dataBean) {
                    // subList returns views of the response list, not copies: the first row holds
                    // indices 0 to 6 and the second 8 to 14, so an inner list needs at least 15
                    // items or subList throws IndexOutOfBoundsException.
                    List<Recommendedgoodslist.DataBean> firstRow = bean.subList(0, 7);
                    List<Recommendedgoodslist.DataBean> secondRow = bean.subList(8, 15);

                    firstRowAdapter = new com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter<Recommendedgoodslist.DataBean>(context, R.layout.tab_one_gridview, firstRow) {

                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                            ViewHolder view = super.onCreateViewHolder(parent, i);
                            AutoUtils.auto(view.getConvertView());
                            return view;
                        }

                        @Override
                        public void convert(ViewHolder holder, Recommendedgoodslist.DataBean dataBean) {
                            // Same cover rule as in likesListener: getImgs must not be null, and
                            // the first part is used.
                            final String[] imgs = dataBean.getImgs().split(",");
                            String image = "";
                            if (imgs.length > 0) {
                                image = imgs[0];
                            }

                            holder.setText(R.id.title, dataBean.getName());
                            holder.setText(R.id.price, "￥" + dataBean.getPrice());
                            holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                            FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                            imageView.setOnDraweeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                                    intent.putExtra("id",dataBean.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    secondRowAdapter = new com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter<Recommendedgoodslist.DataBean>(context, R.layout.tab_one_gridview, secondRow) {

                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                            ViewHolder view = super.onCreateViewHolder(parent, i);
                            AutoUtils.auto(view.getConvertView());
                            return view;
                        }

                        @Override
                        public void convert(ViewHolder holder, Recommendedgoodslist.DataBean dataBean) {
                            // Same cover rule as in likesListener: getImgs must not be null, and
                            // the first part is used.
                            final String[] imgs = dataBean.getImgs().split(",");
                            String image = "";
                            if (imgs.length > 0) {
                                image = imgs[0];
                            }

                            holder.setText(R.id.title, dataBean.getName());
                            holder.setText(R.id.price, "￥" + dataBean.getPrice());
                            holder.loadImageViewFromUrl(R.id.img_icon2, new OSSThumbnail().bitmapOSS(image), R.mipmap.tuijian);
                            FrescoZoomImageView imageView = holder.getView(R.id.img_icon2);
                            imageView.setOnDraweeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), GoodsDetailsActivity.class);
                                    intent.putExtra("id",dataBean.getId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                }
            }

            // Runs even when the code is not 0; the adapters then keep their earlier value, or
            // null if none was ever built, which leaves the lists empty.
            pullLoadMoreRecyclerView.setAdapter(secondRowAdapter);
            pullLoadMoreRecyclerView1.setAdapter(firstRowAdapter);
        }

        @Override
        public void onFailed(int what, Response<Recommendedgoodslist> response) {

        }
    };

    /**
     * Sets up the two one-column lists first and then sends the request, because the listener only
     * sets adapters and expects layout managers already in place.
     */
    private void recommendedlist() {
        if (pullLoadMoreRecyclerView1 != null) {
            pullLoadMoreRecyclerView1.setHasFixedSize(true);
        }
        //单列网格布局
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        stringIntegerHashMap.put("top_decoration", 20);
        stringIntegerHashMap.put("left_decoration", 10);
        stringIntegerHashMap.put("rightdecoration", 10);
        pullLoadMoreRecyclerView1.addItemDecoration(new SpaceItemDecorationgrid(stringIntegerHashMap));
        // A staggered grid with a single span lays items out in one vertical column.
        StaggeredGridLayoutManager firstRowManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        pullLoadMoreRecyclerView1.setLayoutManager(firstRowManager);

        //单列网格布局
        if (pullLoadMoreRecyclerView != null) {
            pullLoadMoreRecyclerView.setHasFixedSize(true);
        }
        stringIntegerHashMap.put("top_decoration", 20);
        stringIntegerHashMap.put("left_decoration", 10);
        stringIntegerHashMap.put("rightdecoration", 10);
        pullLoadMoreRecyclerView.addItemDecoration(new SpaceItemDecorationgrid(stringIntegerHashMap));
        StaggeredGridLayoutManager secondRowManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        pullLoadMoreRecyclerView.setLayoutManager(secondRowManager);

        // With nested scrolling off, these lists do not scroll on their own inside the page, so
        // the outer scrolling view takes the gestures.
        pullLoadMoreRecyclerView1.setNestedScrollingEnabled(false);
        pullLoadMoreRecyclerView.setNestedScrollingEnabled(false);
        String url = Constants.RECOMMENDEDLIST + "16/1";

        Request<Recommendedgoodslist> relist = new JavaBeanRequest<>(url, Recommendedgoodslist.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            relist.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        relist.addHeader("Content-Type", "application/json");
        relist.addHeader("Authorization", "{\"terminal\":\"1\"}");
        //网络请求失败时读取缓存
        relist.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request(0, relist, recommendedListListener, false, false);
    }

    @Override
    public View getScrollableView() {
        // Returns the whole inflated page, so the base class receives null if asked before
        // onCreateView.
        return scrollView;
    }

    /**
     * Sets up a horizontal list with spacing 20, then requests the scientists; the adapter is
     * built in the listener.
     */
    private void recommendScientist() {
        //布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        scientistRecyclerView.setLayoutManager(manager);
        scientistRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        Request<ScientistEntity> request = new JavaBeanRequest<>(Constants.RECOMMENDSCIENTIST, ScientistEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        request(0, request, scientistEntityHttpListener, false, false);
    }

    /**
     * Listener for recommendScientist: binds name, speciality and head image for each scientist,
     * and both the picture and the row open its detail screen.
     */
    private HttpListener<ScientistEntity> scientistEntityHttpListener = new HttpListener<ScientistEntity>() {
        @Override
        public void onSucceed(int what, Response<ScientistEntity> response) {
            final ScientistEntity getData = response.get();

            if (getData.getCode() == 0) {
                final List<ScientistEntity.DataBean> data = getData.getData();

                com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter mCommonAdapter = new com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter<ScientistEntity.DataBean>(context, R.layout.home_recycler_two, data) {
                    @Override
                    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                        ViewHolder viewHolder = super.onCreateViewHolder(parent, i);
                        AutoUtils.autoSize(viewHolder.getConvertView());
                        return viewHolder;
                    }

                    @Override
                    public void convert(ViewHolder holder, ScientistEntity.DataBean dataBean) {
                        holder.setText(R.id.tv_specialistname, dataBean.getName());
                        holder.setText(R.id.tv_specialistspeciality, "擅长：" + dataBean.getGrade());
                        holder.loadImageViewFromUrlHierarchy(R.id.imageView, new OSSThumbnail().bitmapOSS(dataBean.getHeadImg()), R.mipmap.tuijian);
                        FrescoZoomImageView imageView = holder.getView(R.id.imageView);
                            // The picture's own click listener and the row's item listener both
                            // open the same detail screen with the same id.
                            imageView.setOnDraweeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ScientistDatailsActivity.class);
                                    String id = dataBean.getId();
                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                }
                            });
                    }
                };

                scientistRecyclerView.setAdapter(mCommonAdapter);
                mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, Object o, int position) {

                        Intent intent = new Intent(context, ScientistDatailsActivity.class);
                        // position indexes the same data list the adapter was built on.
                        String id = data.get(position).getId();
                        intent.putExtra("id", id);
                        startActivity(intent);

                    }

                    @Override
                    public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                        return false;
                    }

                });
                mCommonAdapter.notifyDataSetChanged();
            } else {
                Toast.show(context, getData.getMsg());
            }

        }


        @Override
        public void onFailed(int what, Response<ScientistEntity> response) {

        }

    };

    /**
     * Flipping is tied to the visible span of the fragment, so the marquee does not run while the
     * fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        mv_shopactivity.startFlipping();
    }


    @Override
    public void onStop() {
        super.onStop();
        mv_shopactivity.stopFlipping();
    }



    /**
     * A fixed grid of six drawables; getCount is the array length and both getItem and getItemId
     * return the position itself.
     */
    class MyGridAdapter extends BaseAdapter {
        private int im[] = new int[]{R.mipmap.deal,R.mipmap.deal1,R.mipmap.deal2,R.mipmap.deal3,R.mipmap.deal4,R.mipmap.deal5};
        private Context context;

        MyGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return im.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new cell on every call and ignores convertView, so no cell is reused.
            View view = LayoutInflater.from(context).inflate(R.layout.tab_one_gridview1, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);

            // position ranges over 0 to 5, matching the six drawables in im.
            imageView.setBackgroundResource(im[position]);


            AutoUtils.auto(view);
            return view;
        }

    }
}
