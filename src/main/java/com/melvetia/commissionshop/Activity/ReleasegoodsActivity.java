/*
 * Builds a form screen for publishing a goods listing: loads region data for a three-level address
 * picker, collects up to five photos, uploads each photo to an OSS bucket in the background, and
 * posts the listing as JSON. Picked photos and the trailing "add" tile share mPhotoList, which
 * drives the horizontal list adapter. Each photo that finishes uploading is recorded in the
 * uploaded map under its local path. Pickers and child activities store their choices in string
 * fields such as categoryId, goodspropert, oldLevel, scientisId and countyId. uploadingGoods
 * validates the form, assembles an UploadingGoods from those fields and the recorded upload
 * locations, and sends it.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.HorizontalListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.melvetia.commissionshop.ApplicationActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.FrescoImageLoader;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.ResuambleUploadSamples;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.ben.utils.utils.Utils;
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter;
import com.melvetia.commissionshop.entity.AllAreaEntity;
import com.melvetia.commissionshop.entity.City;
import com.melvetia.commissionshop.entity.County;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.Photo;
import com.melvetia.commissionshop.entity.Province;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.UploadingGoods;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.melvetia.commissionshop.picker.AddressPicker;
import com.melvetia.commissionshop.picker.OptionPicker;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

public class ReleasegoodsActivity extends BaseBackActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private Context mContext;
    private TextView tv_data;
    private RadioGroup rg_select;
    private RadioButton rb_second_hand, rb_brandnew;
    private RelativeLayout rl_attribute, rl_select, rl_terracenature, rl_classify, rl_server;
    private Button bt_goodssave;
    private ImageButton back;
    private TextView tv_district, tv_terracenatures, tv_server, tv_titlename,tv_attributeadded;
    /**
     * Request codes handed to GalleryFinal for the camera and multi-select gallery; both routes
     * report back through the same mOnHanlderResultCallback.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private HorizontalListView hlv_trading;
    private EditText et_goodsname, et_goodsprice, et_describe, et_goodallNum, et_goodsspecification, et_goodsaddresssdetail;
    /**
     * Photos shown in hlv_trading, with type 1 for a picked local file and type 2 for the "add"
     * tile whose image is R.mipmap.addcover. While fewer than PHOTO_MAX photos exist, the tile is
     * kept as the last entry.
     */
    private List<Photo> mPhotoList = new ArrayList<>();
    private ImageLoader imageLoader;
    private FunctionConfig functionConfigcover;
    private CommonAdapter mCommonAdapter;
    private TextView tv_degreewaste;
    private String goodspropert = "";//商品属性
    private String goodsfineness = "1";//商品成色
    private String categoryId = "";//商品分类
    private String oldLevel = "";//1-9 对应一成新至九成新
    /**
     * Rebuilt on each submit from the photos still in mPhotoList, so photos deleted after
     * uploading are not sent.
     */
    private ArrayList<String> imagurls = new ArrayList<>();
    /**
     * A ConcurrentHashMap because the OSS success callbacks write to it off the UI thread. Only
     * successful uploads are recorded, so uploadImage retries a photo whose earlier upload failed.
     */
    private Map<String, String> uploaded = new ConcurrentHashMap<>();//本地路径 → 上传后的地址
    private static final String endpoint = Constants.OSS_ENDPOINT;
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private OSS oss;
    private static final String testBucket = "jdjtest";
    //省份ID
    private String provinceId = "";
    //市ID
    private String cityId = "";
    //县ID
    private String countyId = "";

    /**
     * Builds the OSS client before the views exist so uploads can start as soon as a photo is
     * picked. mContext must be set before initView, which passes it to FrescoImageLoader and the
     * adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releasegoods);

        /**
         * 初始化OSSClient
         */
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        // At most 5 concurrent requests matches the 5-photo limit, so all photos can upload at
        // once; each failed request is retried up to 2 times.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15000); // 连接超时15秒
        conf.setSocketTimeout(15000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        OSSLog.enableLog(); // 开启OSS日志

        /**
         * 使用AK，SK
         */
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
        mContext = getApplicationContext();

        // initView must run before initData, because initData attaches listeners to views and
        // initPhotoList sets the adapter on hlv_trading.
        initView();
        initData();
    }

    /**
     * 三级联动地址
     */
    private HttpListener<AllAreaEntity> allAreaListener = new HttpListener<AllAreaEntity>() {
        // Receives the full region tree. On code 0 it makes rl_select open the address picker;
        // until then, or on any other code, tapping rl_select does nothing, because initView gives
        // it no listener.
        @Override
        public void onSucceed(int what, Response<AllAreaEntity> response) {
            AllAreaEntity allArea = response.get();
            if (allArea.getCode() == 0) {
                // Re-serialised to JSON here and parsed into Province objects on every tap in
                // selectAddress, so each picker gets a fresh list.
                final String newResult = JSON.toJSONString(allArea.getData());

                rl_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAddress(newResult);
                    }
                });
            }
        }

        @Override
        public void onFailed(int what, Response<AllAreaEntity> response) {

        }
    };

    /**
     * Shows a province/city/county picker preselected to 天津 / 天津市 / 和平区. A pick stores the three
     * ids and shows the names separated by tabs; uploadingGoods requires countyId to be non-empty.
     */
    private void selectAddress(String newResult) {
        ArrayList<Province> data = new ArrayList<>();
        data.addAll(JSON.parseArray(newResult, Province.class));

        AddressPicker picker = new AddressPicker(this, data);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        picker.setSelectedItem("天津", "天津市", "和平区");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // getId is cast to String, so the ids in the parsed region data must be strings or
                // the cast throws.
                provinceId = (String) province.getId();
                cityId = (String) city.getId();
                countyId = (String) county.getId();
                tv_district.setText(province.getName() + "\t" + city.getName() + "\t" + county.getName());

            }
        });
        picker.show();
    }

    /**
     * Looks up the form views and wires the listeners that need no loaded data. Fresco is
     * initialised here, before initData builds the adapter whose items load images through Fresco.
     */
    private void initView() {
        rl_attribute = (RelativeLayout) findViewById(R.id.rl_attribute);
        rl_attribute.setOnClickListener(this);
        rl_terracenature = (RelativeLayout) findViewById(R.id.rl_terracenature);
        rl_terracenature.setOnClickListener(this);
        tv_server = (TextView) findViewById(R.id.tv_server);
        rl_server = (RelativeLayout) findViewById(R.id.rl_server);
        et_describe = (EditText) findViewById(R.id.et_describe);
        hlv_trading = (HorizontalListView) findViewById(R.id.hlv_trading);
        tv_district = (TextView) findViewById(R.id.tv_district);//地址
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        tv_data = (TextView) findViewById(R.id.tv_data);//物品分类
        rl_classify = (RelativeLayout) findViewById(R.id.rl_classify);
        // rl_server is only looked up here. It becomes clickable once a goods property is picked
        // in requestFixedAttributes.
        rl_classify.setOnClickListener(this);//物品分类

        tv_terracenatures = (TextView) findViewById(R.id.tv_terracenatures);//物品属性
        bt_goodssave = (Button) findViewById(R.id.bt_goodssave);//一键发布
        et_goodsname = (EditText) findViewById(R.id.et_goodsname);//物品的名字
        et_goodsprice = (EditText) findViewById(R.id.et_goodsprice);//物品的价格
        et_goodallNum = (EditText) findViewById(R.id.et_goodallNum);//物品的数量
        et_goodsspecification = (EditText) findViewById(R.id.et_goodsspecification);//物品的规格
        et_goodsaddresssdetail = (EditText) findViewById(R.id.et_goodsaddresssdetail);//详细地址
        back = (ImageButton) findViewById(R.id.back);//返回
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);//title

        tv_titlename.setText("发布商品");

        imageLoader = new FrescoImageLoader(mContext);
        functionConfigcover = initGalleryFinalFunctionConfig();

        initFresco();

        rb_brandnew = (RadioButton) findViewById(R.id.rb_brandnew);//全新
        rb_second_hand = (RadioButton) findViewById(R.id.rb_second_hand);//二手
        tv_degreewaste = (TextView) findViewById(R.id.tv_degreewaste);//成色
        rg_select = (RadioGroup) findViewById(R.id.rg_select);
        tv_attributeadded = (TextView) findViewById(R.id.tv_attribute11);//设置属性成功
    }

    /**
     * The address request is asynchronous, so the photo list and radio-group listener are ready
     * before region data arrives.
     */
    private void initData() {
        initAddress();//获取地址

        initPhotoList();

        rg_select.setOnCheckedChangeListener(this);
        bt_goodssave.setOnClickListener(this);
    }

    //获取地址
    private void initAddress() {
        // Fetches the region tree with a fixed terminal-only Authorization header, unlike
        // uploadingGoods, which sends HeaderUtils output and the session cookie.
        String url = Constants.ALLAREA;
        Request<AllAreaEntity> request = new JavaBeanRequest<AllAreaEntity>(url, AllAreaEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // NONE_CACHE_REQUEST_NETWORK always goes to the network for this request instead of
        // serving a cached copy.
        request.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
        request(0, request, allAreaListener, false, false);
    }

    /**
     * Nine-option picker for the wear level of second-hand goods, opened from tv_degreewaste once
     * the second-hand radio button is checked.
     */
    private void selectGoodsFineness() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "一成新", "二成新", "三成新",
                "四成新", "五成新", "六成新",
                "七成新", "八成新", "九成新"
        });//调用一个构造方法
        picker.setCanceledOnTouchOutside(false);//点击外部区域时不取消显示
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(1);//默认选中二成新
        picker.setDividerColor(Color.GRAY);//分割线的色
        picker.setCancelTextColor(Color.GRAY);//按钮的颜色
        picker.setPressedTextColor(Color.GRAY);//当按钮时的颜色
        picker.setSubmitTextColor(Color.GRAY);//分割线确定按钮颜色
        picker.setTopLineColor(Color.GRAY);//边线的颜色
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tv_degreewaste.setText(item);
                // Stores the 1-based position as a string. Picking the first option (index 0)
                // gives oldLevel "1", and the last (index 8) gives "9".
                oldLevel = (index + 1) + "";
            }
        });
        picker.show();
    }

    /**
     * Shared by the gallery and camera launches. Multi-select stops at 5 images per pick, matching
     * PHOTO_MAX.
     */
    private FunctionConfig initGalleryFinalFunctionConfig() {
        final FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(5);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(false);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setCropSquare(false);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        return functionConfigBuilder.build();
    }

    /**
     * Maximum size of mPhotoList including the "add" tile. The branches in the pick and delete
     * handlers compare against it.
     */
    private int PHOTO_MAX = 5;

    /**
     * 相册/拍照选择结果，最后一项为添加按钮
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Adds each returned path to mPhotoList while keeping the tile last, then refreshes the
        // list and starts uploads for the new photos. An empty or null result changes nothing.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo photoInfo : resultList) {
                    // A size of 1 means only the tile is present. The tile is rebuilt after the
                    // new photo, so the list becomes [photo, tile].
                    if (mPhotoList.size() == 1) {
                        mPhotoList.clear();
                        mPhotoList.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                        mPhotoList.add(new Photo("", R.mipmap.addcover, 2));
                    } else if (mPhotoList.size() < PHOTO_MAX) {
                        mPhotoList.add(mPhotoList.size() - 1, new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else if (mPhotoList.size() == PHOTO_MAX) {
                        mPhotoList.remove(PHOTO_MAX - 1);
                        mPhotoList.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else {
                        Toast.show(mContext, "最多上传五张");
                    }
                }
                mCommonAdapter.notifyDataSetChanged();
                // Uploads only the entries not yet in uploaded, so photos already present are not
                // sent again.
                uploadImage();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Seeds the list with the "add" tile, then builds the adapter that renders photos and the tile
     * and handles picking and deleting.
     */
    private void initPhotoList() {
        mPhotoList.add(new Photo("", R.mipmap.addcover, 2));
        mCommonAdapter = new CommonAdapter<Photo>(mContext, R.layout.item_trading_evalute, mPhotoList) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.auto(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Photo photo) {
                FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                if (photo.getType() == 1) {
                    holder.setVisible(R.id.img_delete, true);
                    holder.setVisible(R.id.tv_show, true);
                    ivPhoto.loadLocalImage("file://" + photo.getPath(), R.mipmap.tuijian);
                } else {
                    ivPhoto.loadLocalImage("", photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // GalleryFinal is re-initialised on every tap with the shared function
                            // config and a camera output folder under external storage. This
                            // happens before the action sheet opens either the gallery or the
                            // camera.
                            CoreConfig coreConfig =
                                    new CoreConfig.Builder(mContext, imageLoader, ApplicationActivity.GALLERY_FINAL_THEME)
                                            .setFunctionConfig(functionConfigcover)
                                            .setTakePhotoFolder(new File(Environment
                                                    .getExternalStorageDirectory(), "/Commissionshop/img/"))
                                            .build();
                            GalleryFinal.init(coreConfig);
                            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消(Cancel)")
                                    .setOtherButtonTitles("打开相册", "拍照")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                            // Index 0 is the first extra button ("打开相册", gallery
                                            // multi-select) and index 1 the second ("拍照", camera).
                                            // Both report to mOnHanlderResultCallback.
                                            switch (index) {
                                                case 0:
                                                    //打开相册
                                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigcover, mOnHanlderResultCallback);
                                                    break;
                                                case 1:
                                                    //拍照
                                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallback);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }).show();


                        }
                    });
                }

                // Removes the photo this row was bound to and restores the tile when the list
                // would otherwise lack one.
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Size 2 is one photo plus the tile, so the list resets to just the tile.
                        if (mPhotoList.size() == 2) {
                            mPhotoList.clear();
                            mPhotoList.add(new Photo("", R.mipmap.addcover, 2));

                        } else if (mPhotoList.size() < PHOTO_MAX) {
                            mPhotoList.remove(photo);
                        } else if (mPhotoList.size() == PHOTO_MAX) {
                            Photo lastPhoto = mPhotoList.get(mPhotoList.size() - 1);
                            if (lastPhoto.type == 1) {
                                mPhotoList.remove(photo);
                                mPhotoList.add(new Photo("", R.mipmap.addcover, 2));
                            } else {
                                mPhotoList.remove(photo);
                            }
                        }
                        notifyDataSetChanged();

                        // Deleting uploads nothing new, but it retries any remaining photo whose
                        // earlier upload failed, because that photo is still missing from
                        // uploaded.
                        uploadImage();
                    }
                });
            }
        };
        hlv_trading.setAdapter(mCommonAdapter);
    }

    /**
     * 上传图片到阿里oss
     */
    private void uploadImage() {
        // Starts one thread per photo still needing an upload. Each thread hands the file to
        // ResuambleUploadSamples, which writes the result into uploaded from its callback.
        for (final Photo photo : mPhotoList) {
            // Skipping paths already in uploaded keeps repeat calls from uploading the same file
            // twice once it has succeeded.
            if (photo.getType() != 1 || uploaded.containsKey(photo.getPath())) {//添加按钮没有文件，已上传的不再上传
                continue;
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new SimpleDateFormat in each thread, because one instance is not safe to
                    // share across threads.
                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                    // The object key combines a millisecond timestamp with a random UUID, so two
                    // photos uploaded in the same millisecond still get distinct keys in
                    // testBucket.
                    ResuambleUploadSamples resuambleUploadSamples = new ResuambleUploadSamples(oss, testBucket, "jd-" + formatter.format(new Date()) + "-" + UUID.randomUUID() + ".jpg", photo.getPath());
                    resuambleUploadSamples.
                            resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                                @Override
                                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                    // Maps the local path to the location the upload reports.
                                    // uploadingGoods later reads it back in mPhotoList order.
                                    uploaded.put(photo.getPath(), result.getLocation());
                                }

                                @Override
                                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // The failure callback is not on the UI thread, so the toast
                                    // is posted through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.show(mContext, "图片上传失败，请重新添加");
                                        }
                                    });
                                }
                            });
                }

            });
            thread.start();
        }
    }


    /**
     * Initialises Fresco with ARGB_8888 bitmaps, a 4-bytes-per-pixel format, for every image
     * loaded after this call.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * Routes clicks for the views registered with this listener in initView and initData.
     * rl_select is wired separately by allAreaListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_terracenature:
                requestFixedAttribute();
                break;
            case R.id.rl_classify:
                // Request code 100 pairs with the categoryId and categoryName handling in
                // onActivityResult.
                Intent intent = new Intent(mContext, ClassifyActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_attribute:
                Intent attributeIntent = new Intent(mContext, AttributeListActivity.class);
                // Request code ATTRIBUTE (250) pairs with result code 210 in onActivityResult,
                // which builds attrListStr.
                startActivityForResult(attributeIntent,ATTRIBUTE);//跳转到添加属性的activity
                break;
            case R.id.rl_server:
                // Request code 200 pairs with result code 25 in onActivityResult, which stores
                // scientisId.
                Intent serverIntent = new Intent(mContext, SelectServerActivity.class);
                serverIntent.putExtra("goodspropert", goodspropert);
                startActivityForResult(serverIntent, 200);

                break;
            case R.id.bt_goodssave:
                uploadingGoods();

                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * scientisId stays empty until a service is picked. attrListStr becomes the listing's detail
     * text.
     */
    private static final int ATTRIBUTE = 250;
    private String scientisId = "";
    String attrListStr = "";

    /**
     * Each branch needs both its request code and the specific result code set by the child
     * screen. Any other result, such as a back press, leaves the stored values unchanged, and data
     * is only read when the codes match.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 1) {
            categoryId = data.getStringExtra("categoryId");
            tv_data.setText(data.getStringExtra("categoryName"));
        }
        if (requestCode == 200 && resultCode == 25) {
            String scientisName = data.getStringExtra("scientisname");

            scientisId = data.getStringExtra("scientisid");
            tv_server.setText(scientisName);
        }
        if (requestCode == ATTRIBUTE){
            if (resultCode == 210){
                // Each map in the returned list holds attribute names mapped to lists of values.
                List<Map<String, List>> attributes = (List<Map<String, List>>) data.getSerializableExtra("list");
                tv_attributeadded.setText("属性已添加成功");
                if (attributes.size() > 0){
                    List<String> attrList = new ArrayList<>();
                    for(Map<String, List> attr:attributes) {
                        for (String attrName : attr.keySet()) {

                            // Each attribute becomes its name, a comma, then its values joined by
                            // Utils.ListToString with ",". One entry is added to attrList per
                            // name.
                            String attrValueStr = Utils.ListToString(attr.get(attrName), ",");
                            attrValueStr = attrName + "," + attrValueStr;
                            attrList.add(attrValueStr);

                        }
                    }
                    if (attrList.size() > 0) {
                        // Entries are joined with ",-,". An empty list leaves attrListStr as it
                        // was, though the label still reports success.
                        attrListStr = new Utils().ListToString(attrList, ",-,");
                    }


                }

            }
        }


    }

    /**
     * Treats HTTP 401 or body code 35 as a session taken by another device and keeps the form
     * open. Any other response shows the server message and closes the screen.
     */
    private HttpListener<ReturnCode> uploadingListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                Toast.show(mContext, response.get().getMsg());
                finish();
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {
        }
    };

    /**
     * 商品数据上传
     */
    private void uploadingGoods() {
        // Checks are nested in a fixed order: price, quantity, category, then county. The first
        // missing one shows a toast and stops without sending anything.
        UploadingGoods uploadinggoods = new UploadingGoods();
        String goodsname = et_goodsname.getText().toString().trim();//物品的名字
        uploadinggoods.setName(goodsname);
        String describe = et_describe.getText().toString().trim();//物品的描述
        uploadinggoods.setDescribe(describe);
        String price = et_goodsprice.getText().toString().trim();//物品的价格
        if (TextUtils.isEmpty(price)) {
            Toast.show(mContext, "请填写商品价格");
        } else {
            uploadinggoods.setPrice(price);
            String allnum = et_goodallNum.getText().toString().trim();
            if (TextUtils.isEmpty(allnum)) {
                Toast.show(mContext, "请填写商品数量");
            } else {
                uploadinggoods.setNum(allnum);
                // The entered quantity is used both as the total number and as the starting stock.
                uploadinggoods.setRepertoryNum(allnum);
                String specification = et_goodsspecification.getText().toString().trim();//物品规格
                uploadinggoods.setSpecification(specification);
                String addressdetail = et_goodsaddresssdetail.getText().toString().trim();//地址描述
                uploadinggoods.setTownsOrStreetAddress(addressdetail);
                // Gathers the upload locations of the photos still listed, in display order.
                // Photos whose upload failed or has not finished are left out without a warning.
                imagurls.clear();
                for (Photo photo : mPhotoList) {
                    if (uploaded.containsKey(photo.getPath())) {
                        imagurls.add(uploaded.get(photo.getPath()));
                    }
                }
                String img = new Utils().ListToString(imagurls);

                uploadinggoods.setOldLevel(oldLevel);

                // The country id is always "8". Province and city are copied from the address pick
                // and are not checked here, because countyId alone gates the send.
                uploadinggoods.setCountryId("8");
                uploadinggoods.setProvinceId(provinceId);
                uploadinggoods.setCityId(cityId);

                uploadinggoods.setDetail(attrListStr);
                uploadinggoods.setAuthStatus(1);
                uploadinggoods.setSaleStatus(1);
                uploadinggoods.setGoodsStatus(1);
                uploadinggoods.setIsShowShop(1);
                uploadinggoods.setReleaseType(1);
                uploadinggoods.setIsShowButtonAd(1);
                uploadinggoods.setType(1);
                uploadinggoods.setLookCount(0);
                uploadinggoods.setGoodsAuthStatus(1);
                uploadinggoods.setAuthor("");
                uploadinggoods.setBrand("");
                uploadinggoods.setProducing("");
                uploadinggoods.setYears("");
                // Without a chosen service, isCrazy is "0" and the attribute ids are fineness and
                // property, for example "2,5". With service id 7 chosen, isCrazy is "2", klId is
                // set and the ids become "2,5,7".
                if ("".equals(scientisId)) {
                    uploadinggoods.setIsCrazy("0");
                    uploadinggoods.setPlatformGoodsAttrIds(goodsfineness + "," + goodspropert);
                } else {
                    uploadinggoods.setIsCrazy("2");
                    uploadinggoods.setKlId(scientisId);
                    uploadinggoods.setPlatformGoodsAttrIds(goodsfineness + "," + goodspropert + "," + scientisId);
                }


                if ("".equals(categoryId)) {
                    Toast.show(mContext, "请填写完整物品分类");
                } else {
                    uploadinggoods.setCategoryId(categoryId);
                    uploadinggoods.setImgs(img);
                    if ("".equals(countyId)) {
                        Toast.show(mContext, "请选择地址信息");
                    } else {
                        uploadinggoods.setCountyId(countyId);
                        // The assembled object is serialised with fastjson and sent as the raw
                        // JSON body of a POST.
                        String goods = JSON.toJSONString(uploadinggoods);
                        String url = Constants.UPLOADINGGOODS;
                        Request<ReturnCode> request = new JavaBeanRequest<ReturnCode>(url, RequestMethod.POST, ReturnCode.class);
                        SSLContext sslContext = SSLContextUtil.getSSLContext();
                        if (sslContext != null) {
                            request.setSSLSocketFactory(sslContext.getSocketFactory());
                        }
                        request.addHeader("Content-Type", "application/json");
                        // Authenticated with HeaderUtils output and the stored sessionId as the
                        // Cookie header, unlike the region and login requests.
                        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                        String sessionId = Prefs.with(mContext).read("sessionId");
                        request.addHeader("Cookie", sessionId);
                        request.setDefineRequestBodyForJson(goods);
                        request(0, request, uploadingListener, false, false);
                    }
                }
            }
        }
    }

    private void requestFixedAttribute() {
        requestFixedAttributes();
    }

    /**
     * Thirteen-option goods-property picker. A pick stores the option's index plus 3 and enables
     * the service selector.
     */
    private void requestFixedAttributes() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "闲置物品", "文化艺术", "收藏品",
                "礼品", "库存积压", "海外商品",
                "特色农品", "固定资产", "大宗资产",
                "废旧", "民族风", "寄卖品",
                "工厂直销"
        });//调用一个构造方法
        picker.setCanceledOnTouchOutside(false);//点击外部区域时不取消显示
        picker.setDividerRatio(0.0F);
        picker.setShadowColor(Color.WHITE, 40);
        picker.setSelectedIndex(1);
        picker.setDividerColor(Color.GRAY);//分割线的色
        picker.setCancelTextColor(Color.GRAY);//按钮的颜色
        picker.setPressedTextColor(Color.GRAY);//当按钮时的颜色
        picker.setSubmitTextColor(Color.GRAY);//分割线确定按钮颜色
        picker.setTopLineColor(Color.GRAY);//边线的颜色
        picker.setCycleDisable(true);
        picker.setTextSize(18);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                tv_terracenatures.setText(item);
                // Offset by 3, so the first option (index 0) is stored as "3" and the last (index
                // 12) as "15". This value is sent in the attribute ids and passed to
                // SelectServerActivity.
                goodspropert = (index + 3) + "";

                if (!"".equals(goodspropert)) {
                    // The listener reads goodspropert when tapped, so SelectServerActivity always
                    // receives the latest property pick.
                    rl_server.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent serverIntent = new Intent(mContext, SelectServerActivity.class);
                            serverIntent.putExtra("goodspropert", goodspropert);
                            startActivityForResult(serverIntent, 200);
                        }
                    });
                } else {
                    rl_server.setClickable(false);
                }
            }
        });
        picker.show();
    }


    /**
     * Brand new sets fineness "1" and hides the wear-level picker. Second-hand sets "2" and shows
     * it, and oldLevel keeps any earlier pick when switching back.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_brandnew:
                goodsfineness = "1";
                tv_degreewaste.setVisibility(View.GONE);
                break;
            case R.id.rb_second_hand:
                goodsfineness = "2";
                tv_degreewaste.setVisibility(View.VISIBLE);

                tv_degreewaste.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectGoodsFineness();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    public void login(Context context) {

        // Reads saved credentials from Prefs. An empty phone number sends no request.
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);

            int i;
            // Only the exact label "个人用户" maps to login type 1; every other stored value maps to
            // 2.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            String url = Constants.LOGIN;
            Request<User> requests = new JavaBeanRequest<User>(url, RequestMethod.POST, User.class);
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

    /**
     * On code 0 it stores the user id, token and type in Prefs for later requests. Otherwise it
     * shows the server message, and network failures are ignored.
     */
    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            final User user = response.get();
            if (user.getCode() == 0) {

                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());

            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };
}
