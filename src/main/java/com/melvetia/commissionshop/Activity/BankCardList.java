/*
 * Shows the user's saved bank cards in a swipeable, pull-to-refresh list and lets them pick,
 * delete or add one. Loading runs through requestBankCards, and its response listener rebuilds the
 * adapter, the row click handler and the swipe-delete handler every time a list arrives. A tapped
 * card goes back to the launching screen as a result. A swipe on the row's right-side menu posts a
 * delete request, and the delete listener removes the row using deletedPosition. The add button
 * opens AddBankCardActivity, and because onResume reloads, the list is fetched again when the user
 * returns.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.recycleview.CommonsAdapter;
import com.melvetia.commissionshop.ben.view.recycleview.OnItemClickListener;
import com.melvetia.commissionshop.entity.BankCardEntity;
import com.melvetia.commissionshop.entity.ReturnCode;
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

import es.dmoral.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * 银行卡列表
 */

public class BankCardList extends BaseBackActivity implements View.OnClickListener {

    private Context mContext;
    private SwipeMenuRecyclerView rv_mybankcard;
    private MaterialRefreshLayout srf_mybankcard;
    private TextView tv_titlename;
    /**
     * Backing list shared by the adapter, the row click handler and the swipe handler; its indices
     * are the adapter positions used for both selection and deletion.
     */
    private List<BankCardEntity.DataBean> data = new ArrayList<>();
    private CommonsAdapter bankCardAdapter;
    private String url = Constants.BANKCARDLIST;
    /**
     * Written by the adapter's convert for every bound row, so it ends up holding the id of
     * whichever card was bound last.
     */
    private String id;
    private ImageButton back,ib_add;
    /**
     * Extras received from the launching screen; they are only forwarded to AddBankCardActivity
     * when the add button is pressed.
     */
    private String name,cardNo;
    /**
     * Adapter position of the card most recently swiped for deletion. deleteBankCardListener reads
     * it to know which row to drop, so it tracks one pending deletion at a time.
     */
    private int deletedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardlist);
        // The application context, not the activity, is used for requests, preferences, toasts and
        // the adapter.
        mContext = getApplicationContext();
        //获取intent中对应的数据
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        cardNo = intent.getStringExtra("cardNo");
        initView();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so the list is fetched on creation and again each time
        // the screen returns to the foreground, which picks up a card just added in
        // AddBankCardActivity.
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        ib_add.setVisibility(View.VISIBLE);
        ib_add.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(mContext.getResources().getString(R.string.backcard));
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        rv_mybankcard = (SwipeMenuRecyclerView) findViewById(R.id.rv_mybankcard);
        srf_mybankcard = (MaterialRefreshLayout) findViewById(R.id.srf_mybankcard);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The refresh listener is attached again on every call. A pull empties data before
        // refetching, and the success handler clears it once more before adding the new rows.
        requestBankCards();
        srf_mybankcard.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                data.clear();
                requestBankCards();
            }
        });
    }

    private void requestBankCards() {
        if (rv_mybankcard != null) {
            rv_mybankcard.setHasFixedSize(true);
        }
        // A new vertical layout manager is created and set on every request, replacing the
        // previous one.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_mybankcard.setLayoutManager(manager);
        Request<BankCardEntity> request = new JavaBeanRequest<BankCardEntity>(url,BankCardEntity.class);
        // When SSLContextUtil supplies a context, its socket factory is used for the connection;
        // otherwise the request keeps the library default.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");
        // Every request carries a JSON content type, an Authorization header built by HeaderUtils
        // and the stored sessionId as the Cookie; the delete request repeats the same three
        // headers.
        request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie",sessionId);
        // what = 0 tags the call, and the response is delivered to getBankCardListener.
        request(0,request,getBankCardListener,false,false);

    }

    private HttpListener<BankCardEntity> getBankCardListener = new HttpListener<BankCardEntity>() {
        @Override
        public void onSucceed(int what, Response<BankCardEntity> response) {
            // An HTTP 401 or a body code of 35 only shows the re-login toast, and the list is left
            // as it was.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }else{
                // Both the refresh and load-more indicators stop before the body code is checked,
                // so a non-zero code also ends the spinner.
                srf_mybankcard.finishRefresh();
                srf_mybankcard.finishRefreshLoadMore();
                BankCardEntity bankCardEntity = response.get();
                if (bankCardEntity.getCode() == 0) {
                    data.clear();
                    List<BankCardEntity.DataBean> bean = bankCardEntity.getData();
                    // An empty card list hides the whole refresh layout, list included; any
                    // non-empty list makes it visible again.
                    if (bean.size() == 0){
                        srf_mybankcard.setVisibility(View.GONE);
                    } else {
                        srf_mybankcard.setVisibility(View.VISIBLE);
                    }
                    data.addAll(bean);
                    // A new adapter is built over the same data list on every successful load, so
                    // the click and swipe handlers below are recreated each time.
                    bankCardAdapter = new CommonsAdapter<BankCardEntity.DataBean>(mContext,R.layout.item_banklist,data) {
                        @Override
                        public void convert(ViewHolder holder, BankCardEntity.DataBean dataBean) {
                            holder.setText(R.id.tv_bankname,dataBean.getName());
                            holder.setText(R.id.tv_bankTypeName,dataBean.getBankTypeName());
                            // Only the short number is shown, after three masked groups: a short
                            // number of 1234 displays as ****, ****, **** separated by tabs,
                            // followed by 1234.
                            holder.setText(R.id.bankShortNumber,"****\t****\t****\t"+dataBean.getBankShortNumber());
                            // The card image URL passes through OSSThumbnail before loading, and
                            // R.drawable.touxiang is the placeholder.
                            holder.loadImageViewFromUrls(R.id.fziv_bankheadimg,new OSSThumbnail().bitmapOSS(dataBean.getImg()),R.drawable.touxiang);
                            id = dataBean.getId();
                        }
                    };
                    bankCardAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                            // Selection returns the card's id and name with result code 5 and then
                            // closes the screen.
                            final String id = data.get(position).getId();
                            String name = data.get(position).getName();
                            Intent intent = new Intent();
                            intent.putExtra("id",id);
                            intent.putExtra("name",name);
                            setResult(5, intent);
                            finish();
                        }

                        @Override
                        public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                            return false;
                        }
                    });
                    rv_mybankcard.setAdapter(bankCardAdapter);
                    bankCardAdapter.notifyDataSetChanged();
                    rv_mybankcard.setSwipeMenuCreator(swipeMenuCreator);
                    rv_mybankcard.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
                        @Override
                        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                            // The menu is closed first, so the row never stays open whichever item
                            // was hit.
                            closeable.smoothCloseMenu();
                            // Index 0 is the only menu item, the delete button added by
                            // swipeMenuCreator.
                            if (menuPosition == 0){
                               String url = Constants.DELETEBANKCARD;
                                Request<ReturnCode> request = new JavaBeanRequest<ReturnCode>(url, RequestMethod.POST,ReturnCode.class);
                                SSLContext sslContext = SSLContextUtil.getSSLContext();
                                if (sslContext != null) {
                                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                                }
                                request.addHeader("Content-Type","application/json");
                                request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
                                String sessionId = Prefs.with(mContext).read("sessionId");
                                request.addHeader("Cookie",sessionId);
                                // 删除被滑动的那一张卡
                                String deleteId = data.get(adapterPosition).getId();
                                // The JSON body is assembled by hand: an id of 42 gives
                                // {"id":"42"}.
                                request.setDefineRequestBodyForJson("{\"id\":\"" +   deleteId +"\"}");
                                request(0,request,deleteBankCardListener,false,false);
                                // The position is saved right after sending, so
                                // deleteBankCardListener can remove exactly this row once the
                                // server confirms.
                                deletedPosition = adapterPosition;

                           }
                        }
                    });

                }else{
                    Toast.show(mContext,bankCardEntity.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<BankCardEntity> response) {
            srf_mybankcard.finishRefresh();
            srf_mybankcard.finishRefreshLoadMore();
            Toast.show(mContext, "网络请求失败");
        }
    };

    /**
     * Adds a single delete item to the right-side menu of every row. It is item_width wide and as
     * tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu( SwipeMenu swipeLeftMenu,  SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.item_width);

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setBackgroundDrawable(R.color.gray)
                    .setImage(R.mipmap.deletebank).setWidth(width).setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    private HttpListener<ReturnCode> deleteBankCardListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            }else{
                ReturnCode msg = response.get();
                if (msg.getCode() == 0){
                    // The row is removed locally only when the server returns code 0.
                    // notifyItemRemoved updates just that row instead of rebinding the whole list.
                    data.remove(deletedPosition);
                    bankCardAdapter.notifyItemRemoved(deletedPosition);
                    // The server's own message is shown as the confirmation text.
                    Toast.show(mContext,msg.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ib_add:
                // Opens the add-card screen and forwards the received name and cardNo under the
                // keys names and cardNos.
                Intent intent = new Intent(mContext,AddBankCardActivity.class);
                intent.putExtra("names",name);
                intent.putExtra("cardNos",cardNo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
