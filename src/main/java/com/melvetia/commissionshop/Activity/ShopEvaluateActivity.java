/*
 * Lets the user rate an order, write a comment and attach up to four photos, then posts the
 * evaluation to the server. onCreate builds the OSS client, reads the order id and thumbnail from
 * the intent, and sets up the views. Picked photos go into reverseSide, which feeds the horizontal
 * list adapter and ends with an add-button entry until four photos fill it. Every change to that
 * list calls uploadImages, which uploads new local files on background threads and records their
 * remote locations in uploaded. submitEvaluation then reads uploaded in list order, so only photos
 * still shown and already uploaded are sent.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.Photo;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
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
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

public class ShopEvaluateActivity extends BaseBackActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_titlename;
    private Context mContext;
    private OSS oss;
    //alyun云存储key
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static final String endpoint = Constants.OSS_ENDPOINT;
    /**
     * Bucket that every evaluation photo is uploaded into; uploadImages builds the object key for
     * each photo.
     */
    private static final String testBucket = "jdjtest";

    private FrescoZoomImageView fziv_thumbnailimg;
    private EditText et_content;
    private Button bt_release;
    private ImageLoader imageLoader;//图片加载器
    private FunctionConfig functionConfigcover;//图片配置
    private HorizontalListView hlv_papersphoto;
    private CommonAdapter frontViewAdapter;
    private RadioGroup rg_evaluate;

    private ArrayList<String> imagurls = new ArrayList<String>();
    /**
     * Written from upload callbacks off the main thread and read on the main thread at submit,
     * hence the concurrent map; a path is added only after its upload succeeds.
     */
    private Map<String, String> uploaded = new ConcurrentHashMap<>();//本地路径 → 上传后的地址
    /**
     * Backing list of the photo strip: type 1 entries are picked photos with a local path, type 2
     * is the add button carrying a drawable id. The adapter holds this same list, so every edit
     * must be followed by notifyDataSetChanged.
     */
    private List<Photo> reverseSide = new ArrayList<>();

    private String thumbnailImg;//缩略图地址
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * Limit on entries in reverseSide, counting the add button: three photos plus the button, or
     * four photos once the button is dropped.
     */
    private int PHOTO_MAX = 4;
    /**
     * Stays empty until a rating is checked; submitEvaluation refuses to send while it is empty.
     */
    private String commentPoints = "";
    private String id;

    /**
     * Places each returned photo before the add button. Trace from [add]: one photo gives [p1,
     * add]; two more give [p1, p2, p3, add]; a fourth meets size 4, so the button is removed and
     * the photo appended as [p1, p2, p3, p4]. With four photos present, each further photo
     * replaces the last one, so the list never exceeds PHOTO_MAX. The strip is refreshed and new
     * photos start uploading at once.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbacks = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo photoInfo : resultList) {
                    if (reverseSide.size() == 1) {
                        reverseSide.clear();
                        reverseSide.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                        reverseSide.add(new Photo("", R.mipmap.identificationphoto, 2));
                    } else if (reverseSide.size() < PHOTO_MAX) {
                        reverseSide.add(reverseSide.size() - 1, new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else if (reverseSide.size() == PHOTO_MAX) {
                        reverseSide.remove(PHOTO_MAX - 1);
                        reverseSide.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else {
                        Toast.show(mContext, "最多上传4张");
                    }
                }
                frontViewAdapter.notifyDataSetChanged();
                uploadImages();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopevaluate);
        mContext = getApplicationContext();
        // oss must exist before any photo change triggers uploads; initIntent must run before
        // initView, which loads thumbnailImg, and initView before initData, which attaches the
        // adapter to hlv_papersphoto.
        initOSS();
        initIntent();
        initView();
        initData();
    }


    private void initIntent() {
        Intent intent = getIntent();
        // Thumbnail shown at the top and the order id sent as orderId on submit; either is null if
        // the caller left the extra out.
        thumbnailImg = intent.getStringExtra("thumbnailImg");
        id = intent.getStringExtra("id");
    }

    private void initOSS() {
        // Builds the OSS client from static key credentials; the settings below apply to every
        // upload started by uploadImages.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();  //开启OSS日志
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void initView() {
        //选中评价等级
        rg_evaluate = (RadioGroup) findViewById(R.id.rg_evaluate);
       //监听事件RadioGroup
        rg_evaluate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button's label to the rating code sent to the server: good 1,
                // middling 2, poor 3. Any other label leaves commentPoints unchanged.
                final int buttonId = group.getCheckedRadioButtonId();
                RadioButton bt = (RadioButton) findViewById(buttonId);
                if("好评".equals(bt.getText().toString().trim())){
                    commentPoints = "1";
                }else if("中评".equals(bt.getText().toString().trim())){
                    commentPoints = "2";
                }else if("差评".equals(bt.getText().toString().trim())) {
                    commentPoints = "3";
                }
            }
        });

        et_content = (EditText) findViewById(R.id.et_content);
        fziv_thumbnailimg = (FrescoZoomImageView) findViewById(R.id.fziv_thumbnailimg);
        fziv_thumbnailimg.loadView(thumbnailImg,R.mipmap.tuijian);
        bt_release = (Button) findViewById(R.id.bt_release);
        bt_release.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("评价");
        // The loader and the function config are kept in fields because the add-button click
        // builds the GalleryFinal config from them later.
        imageLoader = new FrescoImageLoader(mContext);
        //配置是否开启相机录像和编辑功能
        functionConfigcover = initGalleryFinalFunctionConfig();
        hlv_papersphoto = (HorizontalListView) findViewById(R.id.hlv_papersphoto);
    }


    /**
     * 初始化配置
     *
     * @return
     */
    private FunctionConfig initGalleryFinalFunctionConfig() {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        // Up to four images per gallery pick, matching PHOTO_MAX; picks beyond the room left in
        // the list replace the last entry in the result callback.
        functionConfigBuilder.setMutiSelectMaxSize(4);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(false);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setCropSquare(false);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        return functionConfigBuilder.build();
    }

    private void initData() {
        //上传图片
        uploadSurfaces();
    }

    /**
     * 上传封面
     */
    private void uploadSurfaces() {
        // Seeds the list with the add button, so the strip starts with one tappable entry.
        reverseSide.add(new Photo("", R.mipmap.feedback, 2));
        /**
         * 上传背面适配器
         */
        frontViewAdapter = new CommonAdapter<Photo>(mContext,R.layout.item_trading_evalute, reverseSide) {

            /**
             * 自动适配方法
             * @param convertView
             */
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.auto(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Photo photo) {
                FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                // Picked photos show a delete icon and load from their local file; the add button
                // loads its drawable by id and opens the source chooser when tapped.
                if (photo.getType() == 1) {
                    holder.setVisible(R.id.img_delete, true);
                    holder.setVisible(R.id.tv_show, false);
                    ivPhoto.loadLocalImage("file://" + photo.getPath(),R.mipmap.tuijian);
                } else {
                    ivPhoto.loadLocalImage("",photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // GalleryFinal is initialised again on every tap with the shared
                            // loader, the four-image config and a camera folder under external
                            // storage, before a picker opens.
                            CoreConfig coreConfig = new CoreConfig.Builder(mContext, imageLoader, ApplicationActivity.GALLERY_FINAL_THEME)
                                    .setFunctionConfig(functionConfigcover)
                                    .setTakePhotoFolder(new File(Environment.getExternalStorageDirectory(), "/Commissionshop/img/"))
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
                                            // Both choices report back through
                                            // mOnHanlderResultCallbacks, which ignores the request
                                            // code.
                                            switch (index) {
                                                case 0: //相册中选择图片
                                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallbacks);
                                                    break;
                                                case 1://拍照
                                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallbacks);
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    });
                }
                // Keeps the add button at the end: [p1, add] resets to [add]; with three entries
                // the photo is simply removed; with four, if the last entry is a photo the photo
                // is removed and the button appended, e.g. [p1, p2, p3, p4] minus p2 gives [p1,
                // p3, p4, add]. A removed photo stays in uploaded, but submit skips it because it
                // walks reverseSide.
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reverseSide.size() == 2) {
                            reverseSide.clear();
                            reverseSide.add(new Photo("", R.mipmap.feedback, 2));
                        } else if (reverseSide.size() < PHOTO_MAX) {
                            reverseSide.remove(photo);
                        } else if (reverseSide.size() == PHOTO_MAX) {
                            Photo lastPhoto = reverseSide.get(reverseSide.size() - 1);
                            if (lastPhoto.type == 1) {
                                reverseSide.remove(photo);
                                reverseSide.add(new Photo("", R.mipmap.feedback, 2));
                            } else {
                                reverseSide.remove(photo);
                            }
                        }
                        notifyDataSetChanged();
                        // Only photos not yet recorded in uploaded are sent again, such as one
                        // whose earlier upload failed.
                        uploadImages();
                    }
                });
            }
        };
        hlv_papersphoto.setAdapter(frontViewAdapter);
    }

    /**
     * 拍摄照片或是选择系统相册上传封面照片
     */
    private void uploadImages() {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        // Starts one background thread per picked photo that has no recorded location yet.
        for (final Photo photo : reverseSide) {
            if (photo.getType() != 1 || uploaded.containsKey(photo.getPath())) {//添加按钮没有文件，已上传的不再上传
                continue;
            }
            final String objectKey = "jd-" + formatter.format(new Date()) + "-" + reverseSide.indexOf(photo) + ".jpg";//在本线程取名，同一毫秒上传的几张也不重名
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ResuambleUploadSamples samplesSimple = new ResuambleUploadSamples(oss, testBucket, objectKey, photo.getPath());
                    samplesSimple.resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {

                        @Override
                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                            // The local path becomes the key submitEvaluation looks up. A failed
                            // upload records nothing, so the photo is tried again the next time
                            // the list changes.
                            uploaded.put(photo.getPath(), result.getLocation());
                        }

                        @Override
                        public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {

                        }
                    });
                }
            }).start();
        }
    }

    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_release://发布
                submitEvaluation();
                break;
            case R.id.back://返回
                finish();
                break;
        }
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // Submitting without a rating only shows a toast; nothing is sent.
        if("".equals(commentPoints)){
            Toast.show(mContext, "请对商品进行评价");
        }else{
            imagurls.clear();
            // Collects remote locations in display order; photos whose upload is still running or
            // has failed are left out.
            for (Photo photo : reverseSide) {
                if (uploaded.containsKey(photo.getPath())) {
                    imagurls.add(uploaded.get(photo.getPath()));
                }
            }
            String commentPicture = new Utils().ListToString(imagurls);
            String  content = et_content.getText().toString().trim();
            String url = Constants.INSERT;
            Request<ReturnCode> request = new JavaBeanRequest<>(url,RequestMethod.POST,ReturnCode.class);
            //如果用的是https
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (null != sslContext) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());    // 配置SSL证书。
            }
            request.addHeader("Content-Type", "application/json");
            // Authorization is built by HeaderUtils and the stored sessionId is sent as the
            // cookie.
            request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
            String sessionId = Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie",sessionId);
            // The body is assembled by hand: content goes through JSON.toJSONString, so quotes and
            // newlines are escaped and it arrives already quoted, while id, the rating and
            // commentPicture are placed inside literal quotes; type is always 1.
            request.setDefineRequestBodyForJson("{ \"orderId\":\""+id+"\", \"type\":\""+"1"+"\",\"commentPoints\":\""+commentPoints+"\", \"content\":"+JSON.toJSONString(content)+",\"commentPicture\":\""+commentPicture+"\"}");
            Logger.e(id+"===="+commentPoints+"====="+content+"======"+commentPicture);
            request(0,request, evaluationListener, false, true);
        }

    }
    private HttpListener<ReturnCode> evaluationListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // A 401 status is reported as a login on another device; a body code of 0 shows the
            // server's message and closes the screen, and any other code leaves the screen open
            // with no message.
            if (response.getHeaders().getResponseCode() == 401) {
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else if(response.get().getCode() == 0){
                Toast.show(mContext, response.get().getMsg());//发布成功
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {
        }
    };

    /**
     * 登录
     * @param context
     */
    public void login(Context context) {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String  user_type = Prefs.with(context).read("user_type");
        if(!"".equals(telphone)){
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }

            log.setType(i);

            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN,RequestMethod.POST,User.class);
            //如果用的是https
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (null != sslContext) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());    // 配置SSL证书。
            }
            requests.addHeader("Content-Type", "application/json");
            // Login sends a fixed terminal header instead of the HeaderUtils header used for the
            // evaluation.
            requests.addHeader("Authorization","{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0,requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // On success the new id, token and type are saved, then submitEvaluation runs again; a
            // non-zero code only shows the server's message.
            if(user.getCode() == 0){//如果code是0
                Prefs.with(mContext).write("userId", user.getId());//userId
                Prefs.with(mContext).write("token", user.getToken());//token
                Prefs.with(mContext).write("userType", user.getType());//userType
                submitEvaluation();
            }else{
                Toast.show(mContext, user.getMsg());
            }
        }
        @Override
        public void onFailed(int what, Response<User> response) {
            }
    };
}
