/*
 * Shows the user's read messages as a paged, swipe-to-delete list, loading 20 at a time from the
 * server and keeping them in one shared list. requestData works out the page offset from start and
 * list, then posts the request; readMessageHttpListener trims the current page out of list,
 * appends the reply and rebuilds the adapter. A swipe posts a delete by message id, and
 * deletemessageListener removes that row using the stored position. A reply code of 35 triggers
 * login(), whose listener saves the new credentials and calls requestData again.
 */
package com.melvetia.commissionshop.fragment;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.Activity.MessageDetailsActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonsAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.Deletemessage;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.UnReadMessages;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.fragment.base.BaseFrament;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class ReadMessagesFragment extends BaseFrament {

    private Context context;
    private MaterialRefreshLayout srf_readmess;
    private SwipeMenuRecyclerView rv_readmess;

    /**
     * Row index of the last swipe-delete request; deletemessageListener reads it to remove that
     * row once the server answers.
     */
    private int adapterPositions;

    private TextView tv_noneresult;
    /**
     * Backing list for the adapter, holding every loaded page in order; each full page adds
     * exactly 20 entries.
     */
    private List<UnReadMessages.DataBean> list = new ArrayList<>();
    private CommonsAdapter lv_readmessage_adapter;
    private String id;
    /**
     * Zero-based page index; the request offset sent to the server is start * 20.
     */
    private int start = 0; //页数记录(进行二次请求)


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached here because the HTTP listeners and the adapter built in them use it long after
        // this callback returns.
        context = getContext();
        initView(view);
        initData();
    }

    private void initView(View view) {
        srf_readmess = (MaterialRefreshLayout) view.findViewById(R.id.srf_readmess);
        rv_readmess = (SwipeMenuRecyclerView) view.findViewById(R.id.rv_readmess);
        tv_noneresult = (TextView) view.findViewById(R.id.tv_noneresult);
    }

    private void initData() {
        // The first page is fetched before the refresh listener is attached, so the initial load
        // does not go through onRefresh.
        requestData();
        srf_readmess.setLoadMore(true);
        srf_readmess.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh throws away every loaded page and resets to page 0, so the next
                // request starts at offset 0.
                list.clear();
                start = 0;
                requestData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more does not advance start itself; requestData decides whether to move to
                // the next page or re-fetch the current one.
                requestData();
            }
        });
    }

    /**
     * 已读消息
     */
    private void requestData() {

        if (rv_readmess != null) {
            rv_readmess.setHasFixedSize(true);//提高性能
        }
        // A new layout manager is set on every request, including refresh and load-more.
        LinearLayoutManager linear = new LinearLayoutManager(context);
        linear.setOrientation(LinearLayoutManager.VERTICAL);
        rv_readmess.setLayoutManager(linear);
        //服务器取出数据放入list
        //已加载的每一页都满20条时，加载下一页
        if (list.size() == (start + 1) * 20) {
            start = start + 1;
        }
        // For start 2 the path ends in "/40/20", meaning 20 messages from offset 40.
        String url = Constants.READMESSAGE + "/" + start * 20 + "/20";
        Request<UnReadMessages> request = new JavaBeanRequest<>(url, RequestMethod.POST, UnReadMessages.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", new HeaderUtils().headerToJson(context));
        String sessionId = Prefs.with(context).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request.setDefineRequestBodyForJson("{}");
        request(0, request, readMessageHttpListener, false, true);
    }

    private HttpListener<UnReadMessages> readMessageHttpListener = new HttpListener<UnReadMessages>() {
        @Override
        public void onSucceed(int what, Response<UnReadMessages> response) {
            srf_readmess.finishRefresh();
            srf_readmess.finishRefreshLoadMore();
            // Removes everything from this page's first slot onward, so a re-fetched page replaces
            // its old rows instead of duplicating them. For start 1 and 35 items, indices 20 to 34
            // are cleared. Math.min keeps the range valid when the list is shorter than start *
            // 20, for example after deletions.
            list.subList(Math.min(start * 20, list.size()), list.size()).clear();//保留前几页，替换本页
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(context, "您已在另一台设备上登录，请退出重新登录");
            } else {
                UnReadMessages read = response.get();
                // Code 35 leads to login(); on success its listener calls requestData, and the
                // current page has already been cleared above.
                if (read.getCode() == 35) {
                    login();
                } else {
                    List<UnReadMessages.DataBean> data = read.getData();
                    // The empty-state text shows only when nothing is loaded at all and the reply
                    // has no data; an empty later page keeps the existing list visible.
                    if (list.isEmpty() && (data == null || data.size() == 0)) {
                        srf_readmess.setVisibility(View.GONE);
                        tv_noneresult.setVisibility(View.VISIBLE);
                        tv_noneresult.setText(context.getResources().getString(R.string.noreadmessage));
                    } else {
                        srf_readmess.setVisibility(View.VISIBLE);
                        tv_noneresult.setVisibility(View.GONE);
                    }
                    if (data != null) {
                        list.addAll(data);//给list填充数据
                    }
                    // A new adapter is built over the same list on every reply, so earlier pages
                    // stay and the view restarts from the refreshed data.
                    lv_readmessage_adapter = new CommonsAdapter<UnReadMessages.DataBean>(context, R.layout.item_message, list) {
                        @Override
                        public ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
                            ViewHolder viewHolder = super.onCompatCreateViewHolder(realContentView, viewType);
                            AutoUtils.autoSize(viewHolder.getConvertView());
                            return viewHolder;
                        }

                        @Override
                        public void convert(ViewHolder holder, UnReadMessages.DataBean dataBean) {
                            holder.setText(R.id.tv_title_message, dataBean.getTitle());
                            holder.setText(R.id.tv_content_message, dataBean.getContent());
                            holder.setText(R.id.tv_time_message, dataBean.getCreateDate());
                            id = dataBean.getId();  //messageid
                        }
                    };
                    rv_readmess.setAdapter(lv_readmessage_adapter);
                    rv_readmess.setSwipeMenuCreator(swipeMenuCreator);
                    rv_readmess.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
                        @Override
                        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                            closeable.smoothCloseMenu();// 关闭被点击的菜单。
                            // Position 0 is the only item swipeMenuCreator adds, the delete
                            // button.
                            if (menuPosition == 0) {    //删除
                                String url = Constants.DELETEMESSAGE;
                                Request<Deletemessage> request = new JavaBeanRequest<>(url, RequestMethod.POST, Deletemessage.class);
                                SSLContext sslContext = SSLContextUtil.getSSLContext();
                                if (sslContext != null) {
                                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                                }
                                request.addHeader("Content-Type", "application/json");
                                request.addHeader("Authorization", new HeaderUtils().headerToJson(context));
                                String sessionId = Prefs.with(context).read("sessionId");
                                request.addHeader("Cookie", sessionId);
                                // The message id is taken from the list at the swiped row, so the
                                // list must still match what is on screen.
                                request.setDefineRequestBodyForJson("{\"id\":\"" + list.get(adapterPosition).getId() + "\"}");
                                request(0, request, deletemessageListener, false, true);
                                adapterPositions = adapterPosition;
                            }
                        }
                    });
                    lv_readmessage_adapter.notifyDataSetChanged();
                    lv_readmessage_adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // Tapping a row opens the detail screen for that message's id.
                            String messageId = list.get(position).getId();
                            Intent intent = new Intent(context, MessageDetailsActivity.class);
                            intent.putExtra("messageId", messageId);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(int what, Response<UnReadMessages> response) {

        }
    };


    /**
     * 删除请求
     */
    private HttpListener<Deletemessage> deletemessageListener = new HttpListener<Deletemessage>() {
        @Override
        public void onSucceed(int what, Response<Deletemessage> response) {
            // A 401 status only shows the message and leaves the list unchanged.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(context, "您已在另一台设备上登录，请退出重新登录");
            } else {
                Deletemessage dele = response.get();
                Toast.show(context, dele.getMsg());
                // The row is removed whenever the reply is not 401, whatever the reply's own
                // fields say, using the position stored when the swipe was handled.
                list.remove(adapterPositions);
                lv_readmessage_adapter.notifyItemRemoved(adapterPositions);
            }
        }

        @Override
        public void onFailed(int what, Response<Deletemessage> response) {

        }
    };

    /**
     * 创建侧滑菜单。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Button width comes from a dimension resource and its height fills the row.
            int width = getResources().getDimensionPixelSize(R.dimen.item_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackgroundDrawable(R.color.red)
                    .setImage(R.mipmap.ic_action_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            // Only the right-hand menu gets an item, so rows open by swiping toward the left.
            swipeRightMenu.addMenuItem(deleteItem);

        }
    };
    /*
    *  登录方法。
    * */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // Code 0 means the login succeeded; the new id, token and type replace the stored ones
            // before the message list is requested again.
            if (user.getCode() == 0) {
                Prefs.with(context).write("userId", user.getId());
                Prefs.with(context).write("token", user.getToken());
                Prefs.with(context).write("userType", user.getType());
                requestData();
            } else {
                Toast.show(context, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };


    public void login() {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        // Runs only when a phone number is stored; otherwise nothing is sent and the list stays as
        // it is.
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // Any stored type other than "个人用户" is sent as 2, including a missing or unknown
            // value.
            if (user_type.equals("个人用户")) i = 1;
            else i = 2;
            log.setType(i);//个人用户1，企业用户2
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);
            requests.addHeader("Content-Type", "application/json");
            // The login call sends a fixed terminal header instead of the HeaderUtils value, and
            // no custom SSL factory is set on it.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }


}
