/*
 * Shows the current user's own released goods as a paged list of eight items per page, with
 * pull-to-refresh and load-more. onCreate and onResume reset the list and load it. listReleases
 * works out the page from how many items are already held and posts a request whose URL carries
 * the offset and the page size. releaseListener then replaces that page's slice of the shared list
 * and builds a new adapter over it. Because page and releasedGoods are read by both the request
 * builder and the listener, they must be changed together. login signs in again with the stored
 * credentials and reloads the list on success.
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

import com.alibaba.fastjson.JSON;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.ReleaseGoodsListEntuty;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 发布的商品列表
 */
public class ReleasegoodsListActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Zero-based page index; the request offset is page*8.
     */
    private int page=0;
    private ImageButton back;
    private TextView tv_titlename,tv_text;
    private RecyclerView rlv_releaselist;
    private TextView tv_noneresult;
    private MaterialRefreshLayout refresh;
    /**
     * Items from every loaded page, in order; the adapter reads this same list, and item clicks
     * index into it.
     */
    private List<ReleaseGoodsListEntuty.DataBean> releasedGoods=new ArrayList<>();
    private Context mContext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasegoodslist);
        mContext=this.getApplicationContext();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //回到本页时从第一页重新加载
        releasedGoods.clear();
        page=0;
        initData();

    }

    private void initView(){
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("我的发布");
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setText("发布商品");
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setOnClickListener(this);
        rlv_releaselist = (RecyclerView) findViewById(R.id.rlv_releaselist);
        tv_noneresult=(TextView)findViewById(R.id.tv_noneresult);
        refresh=(MaterialRefreshLayout)findViewById(R.id.refresh);
    }

    private void initData(){
        listReleases();
        // Load-more reuses listReleases, which advances the page itself only when the current page
        // is full.
        refresh.setLoadMore(true);
        refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh does the same reset as onResume and starts again from offset 0.
                releasedGoods.clear();
                page=0;
                listReleases();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                listReleases();
            }
        });
    }

    //我的商户发布
    private void listReleases(){
        if(rlv_releaselist!=null){
            rlv_releaselist.setHasFixedSize(true);
        }
        // A fresh vertical layout manager is set on every load.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        rlv_releaselist.setLayoutManager(manager);
        //已加载的每一页都满8条时，加载下一页
        if(releasedGoods.size()==(page+1)*8){
            page++;
        }
        // The URL ends in "/offset/8"; for example, page 2 gives "/16/8".
        String url = Constants.RELEASEGOODSLIST2 + "/"+page*8+"/8";
        Request<ReleaseGoodsListEntuty> request= new JavaBeanRequest<>(url, RequestMethod.POST, ReleaseGoodsListEntuty.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null)
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        request.addHeader("Content-Type", "application/json");
        // Unlike the register request, this one sends an Authorization value built by HeaderUtils
        // plus the stored session id as the Cookie header.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie",sessionId);
        request(0,request,releaseListener,false,true);
    }

    private HttpListener<ReleaseGoodsListEntuty> releaseListener=new HttpListener<ReleaseGoodsListEntuty>() {
        @Override
        public void onSucceed(int what, Response<ReleaseGoodsListEntuty> response) {
            // A 401 status is checked before the body is read; in that case only the message is
            // shown and the list is left untouched.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                refresh.finishRefresh();
                refresh.finishRefreshLoadMore();
                ReleaseGoodsListEntuty release=response.get();
                //保留前几页，替换本页
                releasedGoods.subList(page*8,releasedGoods.size()).clear();
                if(release.getCode()==0){
                    List<ReleaseGoodsListEntuty.DataBean> bean=release.getData();
                    if(bean!=null){
                        releasedGoods.addAll(bean);
                    }
                    // An empty list shows the no-result text and hides the refresh layout;
                    // otherwise it is the reverse.
                    tv_noneresult.setVisibility(releasedGoods.isEmpty()?View.VISIBLE:View.GONE);
                    refresh.setVisibility(releasedGoods.isEmpty()?View.GONE:View.VISIBLE);
                    // A new adapter is built over the same list on every successful response.
                    CommonAdapter releaseGoodsAdapter=new CommonAdapter<ReleaseGoodsListEntuty.DataBean>
                            (mContext,R.layout.item_releasegoodslist,releasedGoods){
                        @Override
                        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }
                        @Override
                        public void convert(ViewHolder holder, ReleaseGoodsListEntuty.DataBean dataBean) {
                            // The first comma-separated entry of imgs is used as the thumbnail
                            // source.
                            String[] imgs = dataBean.getImgs().split(",");
                            String image = "";
                            if (imgs.length > 0) {
                                image = imgs[0];
                            }
                            holder.setText(R.id.tv_releasegoods_name,dataBean.getName());
                            holder.setText(R.id.tv_releasegoods_price,"单价："+dataBean.getPrice());
                            holder.setText(R.id.tv_releasegoods_allPrice,"发布数量:"+dataBean.getNumStyle());
                            holder.setText(R.id.tv_releasegoods_goodsStatus,"销售状态："+dataBean.getSaleStatusStyle());
                            holder.setText(R.id.tv_releasegoods_nowNum,"状态："+dataBean.getStatus());
                            holder.setText(R.id.tv_releasegoods_createDate,"发布时间:"+dataBean.getReleaseDate());
                            holder.loadImageViewFromUrl(R.id.fziv_releasegoodslist,new OSSThumbnail().bitmapOSS(image),R.mipmap.tuijian);
                        }
                    };
                    rlv_releaselist.setAdapter(releaseGoodsAdapter);
                    releaseGoodsAdapter.notifyDataSetChanged();
                    releaseGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            Intent intent=new Intent(mContext, GoodsDetailsActivity.class);
                            // position indexes releasedGoods directly, which is the adapter's own
                            // data list.
                            intent.putExtra("id",releasedGoods.get(position).getId());
                            intent.putExtra("tag",1);
                            startActivity(intent);
                        }
                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                }else{
                    Toast.show(mContext,release.getMsg());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReleaseGoodsListEntuty> response) {
            // Both refresh indicators are stopped on failure, so the spinner does not keep running
            // after a network error.
            refresh.finishRefresh();
            refresh.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_text:
                startActivity(new Intent(mContext,ReleasegoodsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 使用保存的账号重新登录
     */
    public void login(Context context) {
        // Credentials come from preferences, and the stored password is sent as read, with no
        // hashing here.
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        // A sign-in is only attempted when the stored phone is not the empty string.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // Any stored type other than this exact label maps to 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);

            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN2, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null)
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // On code 0, the new id, token and type are stored before listReleases runs, so the
            // reload reads the updated preferences.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                listReleases();
            } else {
                // For any non-zero code, the server message is shown and the list is not reloaded.
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {
        }
    };

}
