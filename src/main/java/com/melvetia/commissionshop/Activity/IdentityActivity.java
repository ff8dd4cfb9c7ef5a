/*
 * Lets the user enter a name and an ID number, pick one photo each for the front and back of an
 * identity document, upload those photos to an OSS bucket on background threads, and post
 * everything as JSON to Constants.VALIDATEIDENTITY. Each side keeps a list of Photo items shown by
 * its own adapter in a horizontal list. A type 2 item is the tap-to-add tile, and a type 1 item is
 * a picked local file. Picking or deleting a photo updates that list, refreshes the adapter and
 * re-uploads every type 1 photo of that side, which rebuilds that side's URL list from scratch.
 * Submitting reads the two URL lists, so it is refused until at least one upload per side has
 * reported success.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.widget.HorizontalListView;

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
import com.melvetia.commissionshop.ben.view.ViewHolder;
import com.melvetia.commissionshop.ben.view.abslistview.CommonAdapter;
import com.melvetia.commissionshop.entity.Photo;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.autolayout.utils.AutoUtils;

import es.dmoral.prefs.Prefs;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * Listens for clicks on the submit and back buttons only; the photo tiles get their own listeners
 * from the adapters built in initFrontSide and initReverseSide.
 */
public class IdentityActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * OSS endpoint handed to the single OSSClient built in initOSS, through which every upload
     * goes.
     */
    private static final String endpoint = Constants.OSS_ENDPOINT;
    /**
     * Bucket that every upload from uploadFrontImages and uploadReverseImages writes to.
     */
    private static final String testBucket = "jdjtest";
    /**
     * Key pair passed to OSSPlainTextAKSKCredentialProvider in initOSS to sign the OSS requests.
     */
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    /**
     * Application context, set in onCreate before initView; used for toasts, resources, the
     * adapters, the image loader and the action sheet builder.
     */
    private Context mContext;
    private OSS oss;
    private Button bt_affirm;
    private EditText et_name;
    private EditText et_idnumber;
    private HorizontalListView hlv_papersphoto;
    private HorizontalListView hlv_reverseSide;
    private ImageButton back;
    private TextView tv_titlename;
    private CommonAdapter frontViewAdapter;
    private CommonAdapter reverseSideAdapter;
    /**
     * Front tiles: only the add placeholder (type 2) until a photo is picked, then the picked
     * photo (type 1) followed by the placeholder.
     */
    private List<Photo> frontView = new ArrayList<>();
    /**
     * UI-thread code clears this list and affirm reads it while upload callbacks add to it from
     * other threads, so all access goes through the synchronized wrapper; each entry is a location
     * returned by OSS.
     */
    private List<String> frontImageUrls=Collections.synchronizedList(new ArrayList<String>());//上传线程各自添加
    private List<String> reverseImageUrls=Collections.synchronizedList(new ArrayList<String>());
    /**
     * Back tiles, laid out the same way as frontView.
     */
    private List<Photo> reverseSide = new ArrayList<>();

    /**
     * The front side uses 1000 and 1001 with mOnHanlderResultCallback, and the back uses 1002 and
     * 1003 with mOnHanlderResultCallbackReverse, so each pick lands in its own list.
     */
    private final int REQUEST_CODE_CAMERA = 1000;   // 调用相机拍照
    private final int REQUEST_CODE_GALLERY = 1001;  // 从系统相册选取照片
    private final int REQUEST_CODE_CAMERA_REVERSE = 1002;   // 调用相机拍照
    private final int REQUEST_CODE_GALLERY_REVERSE = 1003;  // 从系统相册选取照片
    /**
     * Caps the picker at one selection and drives the size checks in the pick and delete handlers;
     * with a value of 1, a side holding a photo has size 2, which is PHOTO_MAX + 1.
     */
    private int PHOTO_MAX = 1;
    private ImageLoader imageLoader;
    private FunctionConfig functionConfigcover;//前照
    private FunctionConfig functionConfigReverse;//后照

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        initOSS();
        // mContext must be set before initView, which reads resources and builds the
        // FrescoImageLoader through it; initOSS does not need it because it calls
        // getApplicationContext itself.
        mContext = this.getApplicationContext();
        initView();
        // initData comes after initView because it attaches the adapters to the list views that
        // initView looks up.
        initData();
    }

    /**
     * Builds the one OSSClient shared by all upload threads, signed with the static key pair and
     * bounded by the timeout, concurrency and retry limits below.
     */
    private void initOSS() {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                accessKeyId,
                accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);   // 连接超时15秒
        conf.setSocketTimeout(15 * 1000);       // socket超时15秒
        conf.setMaxConcurrentRequest(5);    // 最大并发请求数5个
        conf.setMaxErrorRetry(2);               // 失败后最大重试次数2次
        OSSLog.enableLog();                     // 开启日志

        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void initView() {
        bt_affirm = (Button) findViewById(R.id.bt_affirm);
        bt_affirm.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_idnumber = (EditText) findViewById(R.id.et_idnumber);

        hlv_papersphoto = (HorizontalListView) findViewById(R.id.hlv_papersphoto);
        // The back-side list is bound to the view with id hlv_papersphoto1.
        hlv_reverseSide = (HorizontalListView) findViewById(R.id.hlv_papersphoto1);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText(mContext.getResources().getString(R.string.identity));

        // The loader and both configs are fields so the tile click handlers can build a CoreConfig
        // from them on each tap.
        imageLoader = new FrescoImageLoader(mContext);
        functionConfigcover = initGalleryFinalFunctionConfig();
        functionConfigReverse=initGalleryFinalFunctionConfigReverse();
    }
    /**
     * Picker settings for the back photo: at most PHOTO_MAX selections, editing, preview and the
     * camera entry on, rotation off, and no square crop.
     */
    private FunctionConfig initGalleryFinalFunctionConfigReverse() {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(PHOTO_MAX);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(false);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setCropSquare(false);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        return functionConfigBuilder.build();
    }
    //相册配置
    private FunctionConfig initGalleryFinalFunctionConfig() {
        // Same settings as the back-side config, kept as a separate instance that only the front
        // side's tiles and picker calls use.
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(PHOTO_MAX);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(false);
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setCropSquare(false);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        return functionConfigBuilder.build();
    }

    /**
     * Seeds each side with its placeholder tile and binds its adapter; the two sides share no
     * state, so their order does not matter.
     */
    private void initData() {
        //初始化正面
        initFrontSide();
        //初始化反面
        initReverseSide();
    }

    private void initReverseSide() {
        // Placeholder tile: empty path, the identification-photo drawable as its id, and type 2.
        reverseSide.add(new Photo("", R.mipmap.identificationphoto, 2));
        reverseSideAdapter = new CommonAdapter<Photo>(mContext, R.layout.item_trading_evalute, reverseSide) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.auto(convertView);
            }

            @Override
            public void convert(final ViewHolder holder, final Photo photo) {
                FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                if (photo.getType() == 1) {
                    holder.setVisible(R.id.img_delete, true);
                    holder.setVisible(R.id.tv_show, false);
                    //加载本地图片
                    ivPhoto.loadLocalImage("file://" + photo.getPath(), R.mipmap.tuijian);

                } else {
                    // Any other tile draws the drawable stored as the photo's id and opens the
                    // source chooser when tapped.
                    ivPhoto.loadLocalImage("", photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // GalleryFinal is re-initialized on every tap so that this side's
                            // config and the camera folder under external storage are in place
                            // before the chooser opens, since both sides go through the same
                            // static GalleryFinal setup.
                            CoreConfig coreConfig = new CoreConfig.Builder(mContext, imageLoader, ApplicationActivity.GALLERY_FINAL_THEME).setFunctionConfig(functionConfigReverse)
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
                                            // Index 0 is the first extra button (gallery) and 1
                                            // the second (camera); both use back-side request
                                            // codes and the back-side callback, while cancel or an
                                            // outside tap only dismisses the sheet.
                                            switch (index) {
                                                case 0: //打开相册
                                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY_REVERSE, functionConfigReverse, mOnHanlderResultCallbackReverse);
                                                    break;
                                                case 1: //拍照
                                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA_REVERSE, functionConfigReverse, mOnHanlderResultCallbackReverse);
                                                    break;
                                            }
                                        }
                                    }).show();

                        }
                    });

                }
                // With PHOTO_MAX of 1, a back side holding a photo is [photo, placeholder] of size
                // 2, so the first branch runs and the list goes back to the lone placeholder; the
                // other branches cover smaller lists.
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reverseSide.size() == PHOTO_MAX + 1) {
                            reverseSide.clear();
                            reverseSide.add(new Photo("", R.mipmap.identificationphoto, 2));
                        } else if (reverseSide.size() < PHOTO_MAX) {
                            reverseSide.remove(photo);
                        } else if (reverseSide.size() == PHOTO_MAX) {
                            Photo lastPhoto = reverseSide.get(reverseSide.size() - 1);
                            if (lastPhoto.type == 1) {
                                reverseSide.remove(photo);
                                reverseSide.add(new Photo("", R.mipmap.identificationphoto, 2));
                            } else {
                                reverseSide.remove(photo);
                            }

                        }

                        // This is the adapter's own notifyDataSetChanged, called from inside the
                        // anonymous subclass; the re-upload then clears reverseImageUrls and, with
                        // no type 1 photo left, leaves it empty, so affirm refuses to submit.
                        notifyDataSetChanged();
                        uploadReverseImages();
                    }
                });

            }
        };

        hlv_reverseSide.setAdapter(reverseSideAdapter);
    }

    //初始化正面
    private void initFrontSide() {
        // Front-side twin of initReverseSide: same tile layout and placeholder, but bound to
        // frontView, functionConfigcover, request codes 1000 and 1001, and
        // mOnHanlderResultCallback.
        frontView.add(new Photo("", R.mipmap.identificationphoto, 2));
        frontViewAdapter = new CommonAdapter<Photo>(mContext, R.layout.item_trading_evalute, frontView) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.auto(convertView);
            }

            @Override
            public void convert(final ViewHolder holder, final Photo photo) {
                FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                if (photo.getType() == 1) {
                    holder.setVisible(R.id.img_delete, true);
                    holder.setVisible(R.id.tv_show, false);
                    //加载本地图片
                    ivPhoto.loadLocalImage("file://" + photo.getPath(), R.mipmap.tuijian);

                } else {
                    ivPhoto.loadLocalImage("", photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoreConfig coreConfig = new CoreConfig.Builder(mContext, imageLoader, ApplicationActivity.GALLERY_FINAL_THEME).setFunctionConfig(functionConfigcover)
                                    .setTakePhotoFolder(new File(Environment.getExternalStorageDirectory(), "/Commissionshop/img/"))
                                    .build();
                            // Re-initialized with the front config before the chooser opens, for
                            // the same reason as on the back side.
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
                                            switch (index) {
                                                case 0: //打开相册
                                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfigcover, mOnHanlderResultCallback);
                                                    break;
                                                case 1: //拍照
                                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallback);
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    });

                }
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same delete rules as the back side: a size of PHOTO_MAX + 1 (photo plus
                        // placeholder) resets the list to the single placeholder.
                        if (frontView.size() == PHOTO_MAX + 1) {
                            frontView.clear();
                            frontView.add(new Photo("", R.mipmap.identificationphoto, 2));
                        } else if (frontView.size() < PHOTO_MAX) {
                            frontView.remove(photo);
                        } else if (frontView.size() == PHOTO_MAX) {
                            Photo lastPhoto = frontView.get(frontView.size() - 1);
                            if (lastPhoto.type == 1) {
                                frontView.remove(photo);
                                frontView.add(new Photo("", R.mipmap.identificationphoto, 2));
                            } else {
                                frontView.remove(photo);
                            }

                        }

                        notifyDataSetChanged();
                        // Re-uploading from scratch keeps frontImageUrls in step with the photos
                        // still in frontView.
                        uploadFrontImages();
                    }
                });

            }
        };
        hlv_papersphoto.setAdapter(frontViewAdapter);
    }

    //上传正面照片
    private void uploadFrontImages() {
        // Object names are "jd-" plus a timestamp down to milliseconds plus ".jpg", so uploads
        // started in different milliseconds get distinct names in the bucket.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        frontImageUrls.clear();//按现有的照片重新上传
        // Each type 1 photo gets its own thread, and the loop returns at once; results arrive
        // later through the callback, so frontImageUrls can still be empty right after this call.
        for (final Photo photo : frontView) {
            if (photo.getType() != 1) {//添加按钮没有文件
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // ResuambleUploadSamples receives the shared client, the bucket, the object
                    // name and the local file path, and its resumableUpload reports back through
                    // the callback below.
                    new ResuambleUploadSamples(oss, testBucket, "jd-" + formatter.format(new Date()) + ".jpg", photo.getPath()).
                            resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                                @Override
                                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                    // This location is what affirm later sends; a failed upload
                                    // adds no entry, so affirm treats that side as missing.
                                    frontImageUrls.add(result.getLocation());
                                }

                                @Override
                                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                }
                            });
                }
            }).start();
        }

    }

    //上传反面照片
    private void uploadReverseImages() {
        // Back-side twin of uploadFrontImages, filling reverseImageUrls with the same naming and
        // threading rules.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        reverseImageUrls.clear();//按现有的照片重新上传
        for (final Photo photo : reverseSide) {
            if (photo.getType() != 1) {//添加按钮没有文件
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new ResuambleUploadSamples(oss, testBucket, "jd-" + formatter.format(new Date()) + ".jpg", photo.getPath()).
                            resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                                @Override
                                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                    reverseImageUrls.add(result.getLocation());
                                }

                                @Override
                                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                }
                            });
                }
            }).start();
        }

    }


    /**
     * 初始化Fresco
     */
    private void initFresco() {
        // Sets up Fresco for this activity with ARGB_8888 bitmaps, which use four bytes per pixel.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }


    /**
     * 界面点击
     * @param v
     */

    @Override
    public void onClick(View v) {
        // Submit runs the form checks and the post in affirm; back closes the screen without
        // sending anything.
        switch (v.getId()) {
            case R.id.bt_affirm:
                affirm();
                break;
            case R.id.back:
                finish();
                break;
        }

    }

    /**
     * 身份验证提交回调
     */
    HttpListener<ReturnCode> codeListener=new HttpListener<ReturnCode>() {

        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // An HTTP 401 or a body code of 35 shows the re-login message; the 401 test is
            // evaluated first, so for a 401 the parsed body is never read.
            if(response.getHeaders().getResponseCode()==401||response.get().getCode()==35){
                Toast.show(mContext,"您已在另一台设备上登录，请退出重新登录");
            }else{
                ReturnCode returnCode=response.get();
                // Code 0 means the submission was accepted: the server message is shown and the
                // screen closes; any other code only shows the message and leaves the form open
                // for another try.
                if(returnCode.getCode()==0){
                    Toast.show(mContext, returnCode.getMsg());
                    finish();
                }else{
                    Toast.show(mContext, returnCode.getMsg());
                }
            }

        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * Checks the form in order (name and ID number, then both photo URL lists) and shows one toast
     * for the first failing check; the post is built only when all checks pass.
     */
    private void affirm() {
        String url=Constants.VALIDATEIDENTITY;
        String name=et_name.getText().toString().trim();
        String idNumber=et_idnumber.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)){
            Toast.show(mContext, mContext.getResources().getString(R.string.personaldetails));
    }else if (frontImageUrls.isEmpty()  || reverseImageUrls.isEmpty()){
        Toast.show(mContext,"证件照不能为空");
    }else{
            // Each URL list is sent as its List.toString text, quoted as a JSON string; one front
            // location u gives frontageImg the string [u], and JSONObject.quote escapes quotes and
            // backslashes in the typed name and number.
            String userMsgJson="{" +
                    "\"name\":"+JSONObject.quote(name)+"," +
                    "\"cardNo\":"+JSONObject.quote(idNumber)+"," +
                    "\"frontageImg\":"+JSONObject.quote(frontImageUrls.toString())+"," +
                    "\"oppositeImg\":"+JSONObject.quote(reverseImageUrls.toString()) +
                    "}";
            Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
            // The custom SSL socket factory is applied only when SSLContextUtil returns a context;
            // otherwise the request keeps its default.
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type","application/json");
            // Authorization carries the JSON from HeaderUtils, and the Cookie header is the
            // sessionId stored in Prefs, read again on every submit.
            request.addHeader("Authorization",new HeaderUtils().headerToJson(mContext));
            String sessionId= Prefs.with(mContext).read("sessionId");
            request.addHeader("Cookie",sessionId);
            request.setDefineRequestBodyForJson(userMsgJson);
            // Sends through the request helper of the base activity, with codeListener handling
            // the outcome.
            request(0, request,codeListener, false, true);
        }
    }


    /**
     * 正面照片选择回调接口
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null or empty result list changes nothing: no tile is added and nothing is
            // uploaded.
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo photoInfo : resultList) {
                    // A size of 1 is the lone placeholder: the picked file becomes the first tile
                    // and the placeholder is added back after it, which gives size 2.
                    if (frontView.size() == 1) {
                        frontView.clear();
                        frontView.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                        frontView.add(new Photo("", R.mipmap.identificationphoto, 2));
                    } else if (frontView.size() < PHOTO_MAX) {
                        frontView.add(frontView.size() - 1, new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else if (frontView.size() == PHOTO_MAX) {
                        frontView.remove(PHOTO_MAX - 1);
                        frontView.add(new Photo(photoInfo.getPhotoPath(), 0, 1));
                    } else {
                        // Any larger list already holds a photo; returning here also skips the
                        // refresh and the upload for the whole batch.
                        Toast.show(mContext, "最多上传" + PHOTO_MAX + "张");
                        return;//已有照片，不再上传
                    }
                }
                // Refresh and then re-upload the whole side, so frontImageUrls is rebuilt from the
                // current tiles.
                frontViewAdapter.notifyDataSetChanged();
                uploadFrontImages();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }


    };

    /**
     * 反面照片选择回调接口
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbackReverse = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo photoInfo : resultList) {
                    // Same rules as the front callback, applied to reverseSide: the lone
                    // placeholder becomes [photo, placeholder], and a list that already holds a
                    // photo gets the limit toast.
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
                        Toast.show(mContext, "最多上传" + PHOTO_MAX + "张");
                        return;//已有照片，不再上传
                    }
                }
                // A back-side pick touches only reverseSide and reverseImageUrls, so each side's
                // URL list changes only through its own tiles.
                reverseSideAdapter.notifyDataSetChanged();
                uploadReverseImages();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }


    };
}
