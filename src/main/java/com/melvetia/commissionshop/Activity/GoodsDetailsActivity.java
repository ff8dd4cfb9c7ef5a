/*
 * Shows one product's detail page: each time the screen resumes it fetches the product named by
 * the "id" extra, then fills the price, stock, image carousel, spec picker, review summary, shop
 * card and favorite button from the response. The HTML description is parsed on a worker thread,
 * where each embedded image is downloaded at screen width, and the result returns to the main
 * thread through mHandler as message 0x101. After each load the favorite button is rewired to
 * either delete the stored favoriteId or add a new favorite. A 401 or code 25 on adding triggers a
 * background re-login from stored credentials, which then retries the add.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.animation.Attention.Swing;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.CheckInchPopWindow;
import com.melvetia.commissionshop.ben.view.fixed.ImageCycleView;
import com.melvetia.commissionshop.entity.CommodityDetails;
import com.melvetia.commissionshop.entity.JmGoodsAttrBeanList;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.RequestHeader;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * 商品详情页面
 */

public class GoodsDetailsActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Product id from the launching intent; it builds the details URL and the favorite request
     * body, and is passed on to the order and review screens.
     */
    private String id;//获取id
    private int height;
    private Button bt_enterstore,//进入店铺
                    bt_contactseller,//联系卖家
                    bt_collect,//收藏
                    bt_buy,//购买
                    bt_moreevaluate;//更多评价
    private String html;
    private ImageButton exit;
    private LinearLayout ll_ll,
            ll_none;
    private TextView goodsname,
            price,
            oldPrice,
            lookCount,
            shopname,
            tv_address,
            CommentNum,
            goodsCount,
            tv_selected,
            NickName;
    private RelativeLayout rl_specificationschoice,//规格选择
            rl_shop,
            appraise;//评价
    /**
     * repertoryNum stays null until the first successful details response, and the buy click
     * returns early while it is null; favoriteId comes from the first followGoods entry and is
     * what a delete sends.
     */
    private String favoriteId,repertoryNum,shopId;
    /**
     * Read from the "tag" intent extra, default 0; a value of 1 hides ll_ll once details load
     * successfully.
     */
    private int tag = 0;
    private TextView tv_html;
    private String goodsAtt,phone;
    /**
     * Filled by the spec popup's result; the empty string means nothing is picked, which blocks
     * buying when the product has attributes.
     */
    private String standard = "";
    private FrescoZoomImageView HeadImg,photograph;
    /**
     * Screen width in pixels, set in onCreate before any request; description images are resized
     * on the server to this width and scaled to it locally.
     */
    private int width;
    /**
     * Attribute list of the last loaded product; it is set in the same loop pass as repertoryNum,
     * so the buy click's null check on repertoryNum also means this has been loaded.
     */
    List<JmGoodsAttrBeanList> beanLists;
    private CheckInchPopWindow popWindow;
    /**
     * Created on the main thread in onCreate; description worker threads post their parsed text
     * here so tv_html is only touched on the UI thread.
     */
    private Handler mHandler;
    /**
     * Application context assigned in initView; used for prefs, toasts, colors and the spec popup.
     */
    private Context mContext;
    private ImageCycleView img_cycle_view;

    //网络请求监听
    private HttpListener<CommodityDetails> commodityDetailsListener = new HttpListener<CommodityDetails>() {
        @Override
        public void onSucceed(int what, Response<CommodityDetails> response) {
            // Parsed body of the details request.
            final CommodityDetails details = response.get();
            // Code 0 means success; any other code only shows the server's message and leaves the
            // page as it was.
            if (details.getCode() == 0){
                if (tag == 1){
                    ll_ll.setVisibility(View.GONE);
                }
                List<CommodityDetails.DataBean> data = details.getData();
                // Keeps the last data entry's follow list after the loop; that single list decides
                // the favorite button's state below.
                List<CommodityDetails.DataBean.FollowGoodsBeansBean> followGoods = null;
                // Each entry overwrites the shared fields and views, so with several entries the
                // last one is what the page shows and what buy and contact use.
                for (CommodityDetails.DataBean dataBean : data) {
                    html = dataBean.getDescribe();//拿到html
                    // Html.fromHtml calls the ImageGetter synchronously for every img tag, and
                    // getImageFromNetwork does blocking HTTP, so the parse must run off the main
                    // thread.
                    new Thread(new Runnable() {
                        // One message per worker thread, sent exactly once when parsing is done.
                        private Message msg = Message.obtain();
                        @Override
                        public void run() {
                            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    Drawable drawable = null;
                                    //按屏幕宽度缩放图片，避免原图占满
                                    drawable = getImageFromNetwork(source + "?x-oss-process=image/resize,w_"+width);
                                    // The zero-width check also guards the division on the next
                                    // line.
                                    if (drawable == null || drawable.getIntrinsicWidth() == 0) {//图片取不到时显示默认图
                                        return null;
                                    }
                                    // Keeps the aspect ratio at full screen width with integer
                                    // math, e.g. width 1080 and a 540x300 image give 1080 * 300 /
                                    // 540 = 600.
                                    int item_height =  width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                                    drawable.setBounds(0, 0, width, item_height);
                                    return drawable;
                                }
                            };
                            CharSequence charSequence = Html.fromHtml(html, imageGetter, null);
                            msg.what = 0x101;
                            msg.obj = charSequence;
                            // Delivered to the handler on the main thread, which sets the text on
                            // tv_html.
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                    shopId = dataBean.getShopId();//拿到shopId
                    repertoryNum = dataBean.getRepertoryNum();//拿到库存数量
                    phone = dataBean.getPhone();
                    goodsname.setText(dataBean.getName());
                    price.setText("￥"+dataBean.getPrice());//现价
                    lookCount.setText("人气：\t"+dataBean.getLookCount());//浏览量
                    tv_address.setText(dataBean.getProvinceName());//地址
                    String newPri = "￥"+String.valueOf(dataBean.getPrice());
                    // The strikethrough is applied only when an old price exists; otherwise the
                    // placeholder text is shown.
                    if (!TextUtils.isEmpty(dataBean.getOldPrice())){
                        oldPrice.setText(dataBean.getOldPrice());
                        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        oldPrice.setText("暂无");
                    }
                    String image = dataBean.getImgs();
                    // Imgs is a comma-separated list of image URLs; the same array goes to the
                    // gallery together with the clicked position.
                    final String[] im = image.split(",");
                    ArrayList<String> list = new ArrayList<>();
                    for (String ss : im) {
                        list.add(ss);
                    }
                    //轮播图
                    img_cycle_view.setImageResources(list, new ImageCycleView.ImageCycleViewListener() {
                        @Override
                        public void displayImage(String imageURL, FrescoZoomImageView imageView) {
                            // Carousel slides load an OSS thumbnail of each URL, with
                            // R.mipmap.tuijian as the placeholder.
                            imageView.loadView(new OSSThumbnail().bitmapOSS(imageURL),R.mipmap.tuijian);

                        }

                        @Override
                        public void onImageClick(int position, View imageView) {
                            ImageGalleryActivity.show(GoodsDetailsActivity.this,im,position);
                        }
                    });
                    beanLists = dataBean.getJmGoodsAttrBeanList();
                    // The spec row is shown and made clickable only when the product has
                    // attributes; each click builds a fresh popup from the full details, and its
                    // result becomes both the label and standard.
                    if (beanLists.size() != 0){
                        rl_specificationschoice.setVisibility(View.VISIBLE);
                        //规格选择事件点击
                        rl_specificationschoice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWindow = new CheckInchPopWindow(mContext,details);
                                popWindow.setOnSelectedCompleteListener(new CheckInchPopWindow.OnSelectedCompleteLinstener() {
                                    @Override
                                    public void onComplete(String result) {
                                        tv_selected.setText(result);
                                        standard = result;
                                    }
                                });
                                popWindow.showAsDropDown(v);
                            }
                        });
                    }
                    // The review summary is filled only when the count is present and not "0";
                    // otherwise the whole appraise row is hidden.
                    if (dataBean.getCommentNum() != null && !"0".equals(dataBean.getCommentNum())){
                        CommentNum.setText("宝贝评价（"+dataBean.getCommentNum()+"）");//评价数量
                        NickName.setText(dataBean.getNickName());//昵称
                        HeadImg.loadView(new OSSThumbnail().bitmapOSS(dataBean.getHeadImg()),R.drawable.touxiang);
                        HeadImg.asCircle();
                    }else {
                        appraise.setVisibility(View.GONE);
                    }
                    followGoods = dataBean.getFollowGoodsBeans();
                    //店铺数据没有的时候隐藏
                    if ("".equals(shopId) || shopId == null){
                        rl_shop.setVisibility(View.GONE);
                    }else {
                        CommodityDetails.DataBean.MallBusinessBeanBean mallBusinessBeanBean = dataBean.getMallBusinessBean();
                        shopname.setText(mallBusinessBeanBean.getName());//店铺名
                        photograph.loadView(new OSSThumbnail().bitmapOSS(mallBusinessBeanBean.getLogo()),R.drawable.touxiang);
                        photograph.asCircle();
                        goodsCount.setText(mallBusinessBeanBean.getContactName());
                        List<CommodityDetails.DataBean.BusinessBean> businessBeans = dataBean.getBusiness();
                        for (CommodityDetails.DataBean.BusinessBean businessBean : businessBeans) {
                        }
                    }
                }
                // A non-empty follow list means the product is already a favorite; the first
                // entry's id is what a later delete will send.
                if (followGoods != null && followGoods.size()>0){
                    Drawable tb = getApplicationContext().getResources().getDrawable(R.mipmap.favorr);
                    // setCompoundDrawables draws using the drawable's own bounds, so they must be
                    // set first or the icon has no size.
                    tb.setBounds(0, 0, tb.getMinimumWidth(), tb.getMinimumHeight());
                    bt_collect.setCompoundDrawables(null, tb, null,null);
                    bt_collect.setTextColor(mContext.getResources().getColor(R.color.red_FFB10522));
                    bt_collect.setText("已收藏");
                    favoriteId = followGoods.get(0).getId();
                    // The listener is replaced on every load, so the button's action always
                    // matches the state just shown.
                    bt_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCollection(favoriteId);
                        }
                    });
                }else {
                    Drawable tb = getApplicationContext().getResources().getDrawable(R.mipmap.favor);
                    tb.setBounds(0, 0, tb.getMinimumWidth(), tb.getMinimumHeight());
                    bt_collect.setCompoundDrawables(null, tb, null,null);
                    bt_collect.setTextColor(mContext.getResources().getColor(R.color.black_FF080808));
                    bt_collect.setText("加入收藏");
                    bt_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                collectIfLoggedIn();
                        }
                    });
                }
            }else {
                Toast.show(mContext, details.getMsg());
            }
        }

        // Failures are ignored, so the page keeps whatever it showed before.
        @Override
        public void onFailed(int what, Response<CommodityDetails> response) {
        }
    };
    /**
     * Handles the delete response: a 401 only shows a re-login hint, and a 200 with code 0 flips
     * the button back to the add state; other outcomes change nothing.
     */
    private HttpListener<ReturnCode> deleteListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            ReturnCode code = response.get();
            if (response.getHeaders().getResponseCode() == 401){
                Toast.show(mContext,"登录失效，请退出重新登录");
            }else if (response.getHeaders().getResponseCode() == 200){
                if (code.getCode() == 0){
                    Drawable tb = getApplicationContext().getResources().getDrawable(R.mipmap.favor);
                    tb.setBounds(0, 0, tb.getMinimumWidth(), tb.getMinimumHeight());
                    bt_collect.setCompoundDrawables(null, tb, null,null);
                    bt_collect.setTextColor(mContext.getResources().getColor(R.color.black_FF080808));
                    bt_collect.setText("加入收藏");
                    //重新调用收藏按钮
                    Toast.show(mContext,code.getMsg());
                    // Rewires the button to add, because the old listener would still delete the
                    // removed favoriteId.
                    bt_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectIfLoggedIn();
                        }
                    });
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };
    /**
     * Handles the add response; on code 0 the icon and color change at once, and goodsDetails
     * reloads so the text, favoriteId and delete listener come from fresh server data.
     */
    private HttpListener<ReturnCode> collectListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            ReturnCode code = response.get();
            if (response.getHeaders().getResponseCode() == 200){
                if (code.getCode() == 0){
                    Drawable tb = getApplicationContext().getResources().getDrawable(R.mipmap.favorr);
                    tb.setBounds(0, 0, tb.getMinimumWidth(), tb.getMinimumHeight());
                    bt_collect.setCompoundDrawables(null, tb, null,null);
                    bt_collect.setTextColor(mContext.getResources().getColor(R.color.red_FFB10522));
                    Toast.show(mContext,"收藏成功");
                    goodsDetails();
                }
            }else if (response.getHeaders().getResponseCode() == 401 || code.getCode() == 25){
                login(mContext);
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };
    /**
     * Contact dialog at half the screen width with a Swing entrance, showing the phone number from
     * the last details load.
     */
    private class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {
        TextView mTvExit;
        TextView tv_content;
        public CustomBaseDialog(Context context) {
            super(context);
        }
        @Override
        public View onCreateView() {
            widthScale(0.5f);
            showAnim(new Swing());
            View inflate = View.inflate(mContext, R.layout.dialog_custom_base, null);
            mTvExit = (TextView) inflate.findViewById(R.id.tv_exit);
            tv_content = (TextView) inflate.findViewById(R.id.tv_content);
            // White background with 5dp rounded corners.
            inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
            return inflate;
        }
        @Override
        public void setUiBeforShow() {
            tv_content.setText("TEL:"+phone);
            mTvExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit label is the only way to close it, since the click handler turns
                    // off cancelling by an outside touch.
                    dismiss();
                }
            });
        }
    }
    /**
     * On code 0 the new userId, token and userType go to prefs before addCollect runs, so the
     * retried add reads the new token.
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            final User user = response.get();
            if (user.getCode() == 0){
                Prefs.with(mContext).write("userId",user.getId());
                Prefs.with(mContext).write("token",user.getToken());
                Prefs.with(mContext).write("userType",user.getType());
                addCollect();
            }else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };
    /**
     * Reads the extras and screen size before initView; the first request is only sent in
     * onResume, so width and mHandler exist before any description thread runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetails);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tag = intent.getIntExtra("tag", 0);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        initView();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 0x101 is handled; returning false lets the Handler run its own
                // handleMessage as well.
                if (msg.what == 0x101) {
                    tv_html.setText((CharSequence) msg.obj);
                }
                return false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes stock and favorite state after the user returns
        // from login, ordering or the shop screen.
        initData();
    }




    /**
     * Binds all views once; only the contact and more-reviews buttons get their listener here, and
     * the rest are wired in initData or after a details load.
     */
    private void initView() {
        //联系卖家
        bt_contactseller = (Button) findViewById(R.id.bt_contactseller);
        bt_contactseller.setOnClickListener(this);
        //更多评价
        bt_moreevaluate = (Button) findViewById(R.id.bt_moreevaluate);
        bt_moreevaluate.setOnClickListener(this);
        ll_ll = (LinearLayout) findViewById(R.id.ll_ll);
        //地址
        tv_address = (TextView) findViewById(R.id.tv_address);
        //选择
        tv_selected = (TextView) findViewById(R.id.tv_selected);
        //规格选择
        rl_specificationschoice = (RelativeLayout) findViewById(R.id.rl_specificationschoice);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        //进入店铺
        bt_enterstore = (Button) findViewById(R.id.bt_enterstore);
        //图文混排商品详情
        tv_html = (TextView) findViewById(R.id.tv_html);
        tv_html.setMovementMethod(new ScrollingMovementMethod());
        // Application context, set here before any request or toast can use it.
        mContext = getApplicationContext();
        //收藏
        bt_collect = (Button) findViewById(R.id.bt_collect);
        img_cycle_view = (ImageCycleView) findViewById(R.id.img_cycle_view);
        //购买
        bt_buy = (Button) findViewById(R.id.bt_buy);
        //退出
        exit = (ImageButton) findViewById(R.id.exit_good);
        //商品名称
        goodsname = (TextView) findViewById(R.id.goodsname);
        //现价
        price = (TextView) findViewById(R.id.price);
        //原价
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        //浏览量
        lookCount = (TextView) findViewById(R.id.lookCount);
        //店铺名
        shopname = (TextView) findViewById(R.id.shopname);
        CommentNum = (TextView) findViewById(R.id.CommentNum);
        NickName = (TextView) findViewById(R.id.NickName);
        //评价
        appraise = (RelativeLayout) findViewById(R.id.appraise);
        ll_none = (LinearLayout) findViewById(R.id.ll_none);
        HeadImg = (FrescoZoomImageView) findViewById(R.id.HeadImg);
        photograph = (FrescoZoomImageView) findViewById(R.id.photograph);
        goodsCount = (TextView) findViewById(R.id.tv_goodsCount);
    }
    /**
     * Runs on every resume: sets listeners and starts a new details request.
     */
    private void initData() {
        exit.setOnClickListener(this);
        //使图文可以多行滚动
        tv_html.setMovementMethod(ScrollingMovementMethod.getInstance());
        //查看商品详情
        goodsDetails();
        //进入店铺
        bt_enterstore.setOnClickListener(this);
        bt_buy.setOnClickListener(this);

    }
    /**
     * 查看商品详情
     */
    private void goodsDetails() {
        // Header values come from prefs written by the login response handler.
        String userId = Prefs.with(mContext).read("userId");
        String token = Prefs.with(mContext).read("token");
        String userType = Prefs.with(mContext).read("userType");
        RequestHeader header = new RequestHeader();
        header.setUserId(userId);
        header.setToken(token);
        header.setUserType(userType);
        header.setTerminal("1");
        String jsonString = JSON.toJSONString(header);
        String url = "";
        // An empty userId becomes null, so the concatenation below writes the literal "null", e.g.
        // id "12" gives COMMODITYDETAILS + "12/null".
        if (TextUtils.isEmpty(userId)){
            userId = null;
        }
        url = Constants.COMMODITYDETAILS+id+"/"+userId;
        Request<CommodityDetails> requests = new JavaBeanRequest<>(url, RequestMethod.GET, CommodityDetails.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request uses the default.
        if (sslContext != null) {
            requests.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        requests.addHeader("Content-Type","application/json");
        // Logged-out requests send only the terminal field in Authorization; logged-in ones send
        // the full header JSON.
        if (TextUtils.isEmpty(userId)){
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
        }else {
            requests.addHeader("Authorization",jsonString);
        }
        request(0,requests,commodityDetailsListener,false,true);
    }
    /**
     * 网络获取图片
     */
    public Drawable getImageFromNetwork(String imageUrl)
    {
        Drawable drawable = null;
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // createFromStream gives null when the bytes can't be decoded, which the caller treats
            // like a failed download.
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_good://退出
                finish();
                break;
            case R.id.bt_contactseller://联系卖家电话弹出
                // The dialog reads phone when it is shown, so it reflects the most recent details
                // load.
                final CustomBaseDialog dialog = new CustomBaseDialog(this);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.bt_buy://点击购买
                if (repertoryNum == null) {//详情还没有加载到
                    return;
                }
                // Stock is a numeric string; below 1 the purchase stops with a message.
                if (Integer.parseInt(repertoryNum) < 1) {
                    Toast.show(mContext,"对不起，该商品已没有库存");
                    return;
                }
                // A stored "telphone" is how this screen decides the user is logged in.
                String telphone = Prefs.with(mContext).read("telphone");
                if (TextUtils.isEmpty(telphone)) {
                    Toast.show(mContext,"请登录");
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // A spec is required only when the product has attributes; the choice goes to
                    // the order screen under the "relsult" key, empty when there are none.
                    if (beanLists.size() != 0){
                        if ("".equals(standard)) {
                            Toast.show(mContext,"请选择规格");
                            return;
                        }else {
                            goodsAtt = standard;
                        }
                    }else {
                        goodsAtt = "";
                    }
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    intent.putExtra("relsult",goodsAtt);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                break;
            case R.id.bt_moreevaluate://更多评价
                Intent intent1 = new Intent(mContext, MoreEvaluateActivity.class);
                intent1.putExtra("id",id);
                startActivity(intent1);
                break;
            case R.id.bt_enterstore://进入店铺
                // shopId may still be null if details have not loaded or the product has no shop.
                Intent intent = new Intent(mContext, CommissionShop.class);
                    intent.putExtra("shopId",shopId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    //取消收藏
    private void deleteCollection(String favoriteId) {
        String url = Constants.DELETECOLLECT+favoriteId;
        Request<ReturnCode> request = new JavaBeanRequest<>(url,RequestMethod.DELETE,ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();//请求接口的
        if (sslContext != null){
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type","application/json");
        HeaderUtils headerUtils = new HeaderUtils();
        String json = headerUtils.headerToJson(mContext);
        request.addHeader("Authorization",json);
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        request(0,request,deleteListener,false,true);
    }
    //收藏
    private void addCollect() {
        String userId = Prefs.with(mContext).read("userId");
        String token = Prefs.with(mContext).read("token");
        String userType = Prefs.with(mContext).read("userType");
        RequestHeader header = new RequestHeader();
        header.setUserId(userId);
        header.setToken(token);
        header.setUserType(userType);
        header.setTerminal("1");
        String jsonString = JSON.toJSONString(header);
        String url = Constants.COLLECT;
        Request<ReturnCode> requests = new JavaBeanRequest<>(url,RequestMethod.POST,ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            requests.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        requests.addHeader("Content-Type","application/json");
        requests.addHeader("Authorization",jsonString);
        // Body built by concatenation, e.g. id "12" gives {"goodsId":"12"}.
        String json = "{\"goodsId\":\""+id+"\"}";
        requests.setDefineRequestBodyForJson(json);
        String sessionId = Prefs.with(mContext).read("sessionId");
        requests.addHeader("Cookie", sessionId);
        request(0,requests,collectListener,false,true);
    }
    /**
     * Sends logged-out users to the login screen; logged-in users add the favorite directly.
     */
    public void  collectIfLoggedIn() {
        String telphone = Prefs.with(mContext).read("telphone");
        if (TextUtils.isEmpty(telphone)) {
            Toast.show(mContext,mContext.getString(R.string.pleaselogin));
            startActivity(new Intent(mContext, LoginActivity.class));
        }else {
            addCollect();
        }
    }
    //刷新token
    public void login(Context context){
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if(!"".equals(telphone)){
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The stored user type maps to login type 1 when it equals "个人用户" and to 2 for
            // anything else.
            if(user_type.equals("个人用户")){
                i =1;
            }else{
                i =2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();//请求接口
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type","application/json");
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0,requests,loginListener,false,false);
        }
    }

}
