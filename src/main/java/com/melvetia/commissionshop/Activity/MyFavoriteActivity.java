/*
 * Lists the logged-in user's favourite goods and lets the user delete them with a right-side swipe
 * menu. requestData posts an authenticated request for up to 30 favourites, using the stored token
 * header and session cookie. favoriteListener rebuilds the adapter over the returned list and
 * installs the swipe menu and its click handler. A delete tap sends a DELETE request.
 * deletecollectListener then removes the saved row position from that same list. login
 * re-authenticates with stored credentials, saves the new token, and reloads the list.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.melvetia.commissionshop.ben.view.recycleview.CommonsAdapter;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.MyFavoriteEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MyFavoriteActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private SwipeMenuRecyclerView rv_myfavorite;
    /**
     * Built on each successful list response over bean, so removing from bean and notifying this
     * adapter updates the rows.
     */
    private CommonsAdapter favoriteAdapter;
    private Context mContext;
    private MaterialRefreshLayout srf_myfavorite;
    /**
     * Cleared and refilled from bean on every successful response, so it holds only the latest
     * page. requestData uses its size to decide whether to advance.
     */
    private List<MyFavoriteEntity.DataBean> dataList = new ArrayList<>();
    private TextView tv_noneresult;
    /**
     * Overwritten whenever a row is bound and whenever a delete is tapped. It holds the last id
     * written, not a fixed selection.
     */
    private String id;
    /**
     * Zero-based page index with 30 items per page.
     */
    private int page = 0;
    /**
     * Backing list for the current adapter. The delete callback removes rows from it by position.
     */
    private List<MyFavoriteEntity.DataBean> bean = new ArrayList<>();
    /**
     * Row position of the last tapped delete. deletecollectListener reads it when the response
     * arrives.
     */
    private int adapterPositions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        mContext = getApplicationContext();
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        // The title comes from string resources, unlike the hard-coded titles used elsewhere.
        tv_titlename.setText(mContext.getResources().getString(R.string.myfavorite));
        rv_myfavorite = (SwipeMenuRecyclerView) findViewById(R.id.rv_myfavorite);
        srf_myfavorite = (MaterialRefreshLayout) findViewById(R.id.srf_myfavorite);
        tv_noneresult = (TextView) findViewById(R.id.tv_noneresult);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        requestData();
        srf_myfavorite.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing the list keeps requestData from advancing, so together with page 0 a
                // refresh always fetches the first page.
                dataList.clear();
                page = 0;
                requestData();
            }

            // Load-more does nothing here, because only the refresh gesture triggers a request.
            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            }
        });

    }


    private void requestData() {
        if (rv_myfavorite != null) {
            rv_myfavorite.setHasFixedSize(true);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // A new layout manager is set on every request, replacing the one set before.
        rv_myfavorite.setLayoutManager(manager);
        // The page advances only when exactly 30 items are held. For example, 30 items give page 1
        // and offset 30, while 29 keep page 0.
        if (dataList.size() == 30) {
            page++;
        }
        // The URL ends with the start offset and then the page size, such as 0/30 for the first
        // page.
        String url = Constants.COLLECTTIONGOODSLIST + page * 30 + "/" + 30;
        Request<MyFavoriteEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, MyFavoriteEntity.class);

        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
//        获取用户的token，并添加到请求消息的报头
        request.addHeader("Content-Type", "application/json");
        // The Authorization header comes from HeaderUtils using the context, and the session
        // cookie follows below. Both are needed for this user-specific list.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));

        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // The JSON body sends an empty sort field.
        request.setDefineRequestBodyForJson("{\n" +
                "\"sort\":\"\"" +
                "\n}");
        request(0, request, favoriteListener, false, true);
    }

    private HttpListener<MyFavoriteEntity> favoriteListener = new HttpListener<MyFavoriteEntity>() {
        @Override
        public void onSucceed(int what, Response<MyFavoriteEntity> response) {
            // A 401 status shows a message telling the user they were logged in on another device.
            // In this branch the refresh indicators are not stopped.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                srf_myfavorite.finishRefresh();
                srf_myfavorite.finishRefreshLoadMore();
                // Old rows are dropped before the new response fills the list, so nothing from an
                // earlier page remains.
                dataList.clear();
                if (bean.size() > 0) {
                    bean.clear();
                }
                MyFavoriteEntity myFavorite = response.get();
                if (myFavorite.getCode() == 0) {
                    bean = myFavorite.getData();
                    // When the data is null or empty, an empty list is used, and the refresh
                    // layout is swapped for the no-results message.
                    if (bean == null || bean.size() == 0) {
                        bean = new ArrayList<>();
                        srf_myfavorite.setVisibility(View.GONE);
                        tv_noneresult.setVisibility(View.VISIBLE);
                        tv_noneresult.setText(mContext.getResources().getString(R.string.nomessages));
                    }
                    dataList.addAll(bean);
                    // The adapter is bound to bean rather than dataList, so later removals from
                    // bean show directly in the rows.
                    favoriteAdapter = new CommonsAdapter<MyFavoriteEntity.DataBean>(mContext,R.layout.item_searchresult, bean) {
                        @Override
                        public void convert(ViewHolder holder, MyFavoriteEntity.DataBean dataBean) {
                            // Only the first URL of the comma-separated imgs field is shown as the
                            // thumbnail.
                            String photo = dataBean.getImgs().split(",")[0];
                            holder.loadImageViewFromUrl(R.id.fziv_searchimg, new OSSThumbnail().bitmapOSS(photo), R.mipmap.tuijian);
                            holder.setText(R.id.seatch_name, dataBean.getName());
                            holder.setText(R.id.seatch_price, "￥" + dataBean.getPrice());
                            holder.setText(R.id.seatch_xiaoliang, "成交：" + dataBean.getXiaoLiang());
                            holder.setText(R.id.seatch_lookCount, "人气：" + dataBean.getLookCount());
                            id = dataBean.getId();
                            Logger.e("===shanchu==="+id);
                        }
                    };

                    rv_myfavorite.setAdapter(favoriteAdapter);
                    favoriteAdapter.notifyDataSetChanged();
//        条目创建监听
                    rv_myfavorite.setSwipeMenuCreator(swipeMenuCreator);
//        Item的点击监听
                    rv_myfavorite.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
                        @Override
                        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                            // The menu is closed before the request is sent, so the row slides
                            // back while the delete is still pending.
                            closeable.smoothCloseMenu();
                            // Position 0 is the delete item, the only entry swipeMenuCreator adds
                            // to the right menu.
                            if (menuPosition == 0) {
                                // The id is looked up from bean by the tapped position, so it
                                // matches the row shown at that moment.
                                id =  bean.get(adapterPosition).getId();
                                String url = Constants.DELETECOLLECT + id;
                                Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.DELETE, ReturnCode.class);
                                SSLContext sslContext = SSLContextUtil.getSSLContext();
                                if (sslContext != null) {
                                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                                }
//        获取用户的token，并添加到请求消息的报头
                                request.addHeader("Content-Type", "application/json");
                                request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                                String sessionId = Prefs.with(mContext).read("sessionId");
                                request.addHeader("Cookie", sessionId);
                                request(0, request, deletecollectListener, false, true);
                                // The position is saved for deletecollectListener. A second tap
                                // before the first response arrives replaces it.
                                adapterPositions = adapterPosition;
                            }
                        }
                    });
                } else {
                    // Any non-zero code shows the server message, and the list is left as it was.
                    Toast.show(mContext, myFavorite.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<MyFavoriteEntity> response) {

        }
    };

    private HttpListener<ReturnCode> deletecollectListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // A 401 status or result code 35 is treated as being logged in elsewhere, and nothing
            // is removed.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                ReturnCode msg = response.get();
                if (msg.getCode()==0) {
                    // The saved row is removed from bean, and only that row is animated out,
                    // without rebinding the whole list.
                    bean.remove(adapterPositions);
                    favoriteAdapter.notifyItemRemoved(adapterPositions);
                    Toast.show(mContext, msg.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };


    /**
     * 设置菜单行为
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The item width comes from a dimension resource, and its height matches the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // A red delete item with an icon, a label from the delete string, and white text.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setBackgroundDrawable(R.color.red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText(mContext.getResources().getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // Added to the right menu only, so a left swipe shows no menu.
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Logs in again with the phone, password and user type saved in Prefs. On success
     * loginListener saves the new credentials and reloads the favourites.
     */
    public void login(final Context context) {
        String telphone = Prefs.with(context).read("telphone");//用户名
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");//用户类型
        // The request is sent only when a phone number is stored.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);

            int i;
            // The user type "个人用户" maps to 1, and every other stored value maps to 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            // fastjson serialises the Login object, which becomes the JSON request body.
            String jsonString = JSON.toJSONString(log);
            String url = Constants.LOGIN;
            Request<User> requests = new JavaBeanRequest<>(url, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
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
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                // The new userId, token and userType are written first, so the reload builds its
                // header from the refreshed credentials.
                requestData();
            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };
}
