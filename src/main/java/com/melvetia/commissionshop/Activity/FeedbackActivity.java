/*
 * Lets the user write feedback text, attach up to four screenshots, and post both to the feedback
 * endpoint. Picked images are kept in `photos`, together with a trailing "add" tile, and shown
 * through a horizontal adapter. Every change to that list starts a fresh set of background uploads
 * to object storage. Those uploads fill `imagurls` with the returned locations. `submit` joins
 * whatever locations have arrived, sends them with the text, and the listener either closes the
 * screen or shows the server message. A separate `login` path stores a new user id and token, then
 * calls `submit` again.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * Screen for sending feedback with screenshot uploads. It relies on the inherited `request(...)`
 * helper from `BaseBackActivity` to send HTTP calls and route them to listeners.
 */
public class FeedbackActivity extends BaseBackActivity implements View.OnClickListener {
    private HorizontalListView hlv_papersphoto;
    private FunctionConfig functionConfigcover;
    /**
     * Synchronized because each upload thread appends to it from its own callback. The list is
     * cleared and refilled on every photo change, so it only ever holds locations for the current
     * selection.
     */
    private List<String> imagurls = Collections.synchronizedList(new ArrayList<String>());//上传线程各自添加
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static final String testBucket = "jdjtest";
    private static final String endpoint = Constants.OSS_ENDPOINT;
    /**
     * Created in `initOSS` before any upload can start. Every upload thread shares this client.
     */
    private OSS oss;
    private ImageButton back;
    /**
     * Entries of type 1 are picked images with a file path. Type 2 is the "add" tile, which shows
     * a drawable and opens the picker. When present, the add tile is always the last entry.
     */
    private List<Photo> photos = new ArrayList<>();
    private EditText et_feedbackcontent;
    private Button bt_submit;
    private ImageLoader imageLoader;
    private CommonAdapter photoAdapter;
    private TextView tv_titlename;
    /**
     * One request code serves both the multi-select gallery and the camera, and both report to the
     * same callback.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private Context mContext;
    /**
     * Limits the total size of `photos`, add tile included, and is also the gallery's multi-select
     * limit. With four real images the add tile is dropped.
     */
    private int PHOTO_MAX = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // `initOSS` runs before `initView`/`initData` so the client exists before any upload.
        // `initView` must precede `initData`, because `initPhotos` sets the adapter on the list
        // view found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = getApplicationContext();
        initOSS();
        initView();
        initData();
    }

    private void initOSS() {
        // Builds the storage client from the static key pair: 15 s connect and socket timeouts, at
        // most 5 concurrent requests, and 2 retries after a failure.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        OSSLog.enableLog();
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void initView() {
        et_feedbackcontent = (EditText) findViewById(R.id.et_feedbackcontent);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("意见反馈");
        imageLoader = new FrescoImageLoader(mContext);
        functionConfigcover = initGalleryFinalFunctionConfig();
        hlv_papersphoto = (HorizontalListView) findViewById(R.id.hlv_papersphoto);
    }

    /**
     * Picker settings: multi-select up to `PHOTO_MAX`, editing, camera and preview enabled,
     * rotation off, no square crop.
     */
    private FunctionConfig initGalleryFinalFunctionConfig() {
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


    private void initData() {
        initPhotos();
    }

    /**
     * Seeds the list with only the add tile, then binds an adapter that draws each `Photo` and
     * wires its tap and delete actions.
     */
    private void initPhotos() {
        photos.add(new Photo("", R.mipmap.feedback, 2));
        photoAdapter = new CommonAdapter<Photo>(mContext, R.layout.item_trading_evalute, photos) {
            @Override
            protected void onConvertViewCreated(View convertView) {
                AutoUtils.auto(convertView);
            }

            @Override
            public void convert(ViewHolder holder, final Photo photo) {
                FrescoZoomImageView ivPhoto = holder.getView(R.id.img_content);
                // Picked images show a delete icon and load from their file path. Any other entry
                // is drawn from its drawable id and opens the source chooser when tapped.
                if (photo.getType() == 1) {
                    holder.setVisible(R.id.img_delete, true);
                    holder.setVisible(R.id.tv_show, false);
                    ivPhoto.loadLocalImage("file://" + photo.getPath(), R.mipmap.tuijian);
                } else {
                    ivPhoto.loadLocalImage("", photo.getId());
                    ivPhoto.setOnDraweeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //添加图片的点击
                            CoreConfig coreConfig = new CoreConfig.Builder(mContext, imageLoader, ApplicationActivity.GALLERY_FINAL_THEME)
                                    .setFunctionConfig(functionConfigcover)
                                    .setTakePhotoFolder(new File(Environment.getExternalStorageDirectory(), "/Commissionshop/img/"))
                                    .build();
                            // `GalleryFinal` is re-initialised with this config on each tap, so
                            // the later `openGalleryMuti`/`openCamera` calls run under these
                            // settings. Photos taken go into the app's folder on external storage.
                            GalleryFinal.init(coreConfig);
                            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消(Cancel)")
                                    .setOtherButtonTitles("打开相册", "拍照")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onDismiss(ActionSheet actionSheet,
                                                              boolean isCancel) {
                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                            // Index 0 is the first extra button (album,
                                            // multi-select) and index 1 is the second (camera).
                                            // The cancel button is not routed here.
                                            switch (index) {
                                                case 0:
                                                    //打开多选相册功能
                                                    GalleryFinal.openGalleryMuti(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallbacks);
                                                    break;
                                                case 1:
                                                    GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfigcover, mOnHanlderResultCallbacks);
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                    });
                }
                holder.setOnClickListener(R.id.img_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 主要是动态的删除和动态的添加的处理工作
                        if (photos.size() == 2) {
                            photos.clear();
                            photos.add(new Photo("", R.mipmap.feedback, 2));
                        } else if (photos.size() < PHOTO_MAX) {
                            photos.remove(photo);
                        } else if (photos.size() == PHOTO_MAX) {
                            Photo lastPhoto = photos.get(photos.size() - 1);
                            if (lastPhoto.type == 1) {
                                photos.remove(photo);
                                photos.add(new Photo("", R.mipmap.feedback, 2));
                            } else {
                                photos.remove(photo);
                            }
                        }
                        notifyDataSetChanged();
                        // After the list changes, all remaining images are uploaded again from
                        // scratch, since `uploadImages` clears the collected locations first.
                        uploadImages();
                    }
                });
            }
        };
        hlv_papersphoto.setAdapter(photoAdapter);
    }

    private void uploadImages() {
        // Starts one thread per picked image and skips the add tile. Each successful upload
        // appends its location to `imagurls`, in whatever order the uploads finish.
        imagurls.clear();//按现有的照片重新上传
        for (int i = 0; i < photos.size(); i++) {
            final Photo photo = photos.get(i);
            if (photo.getType() != 1) {//添加按钮没有文件
                continue;
            }
            // The list position is copied into a final local, so each thread can use it in its
            // object key.
            final int index = i;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 生成文件名和objectKey：每个线程一个formatter，序号区分同一毫秒的照片
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                    // The key combines a millisecond timestamp with the list position. Two photos
                    // started in the same millisecond still get different keys, e.g.
                    // `...-123-0.jpg` and `...-123-1.jpg`.
                    final String objectKey = "jd-" + formatter.format(new Date()) + "-" + index + ".jpg";
                    ResuambleUploadSamples resuambleUploadSamples = new ResuambleUploadSamples(oss, testBucket, objectKey, photo.getPath());
                    resuambleUploadSamples.resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                        @Override
                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                            // Only successful uploads contribute a location. A failed upload
                            // leaves no entry, and nothing retries it here.
                            imagurls.add(result.getLocation());
                        }

                        @Override
                        public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {

                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Sets up Fresco to decode bitmaps as ARGB_8888.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();
        Fresco.initialize(this, config);
    }


    /**
     * Merges picked images into `photos`, one at a time, while keeping at most `PHOTO_MAX`
     * entries.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallbacks = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                for (PhotoInfo info : resultList) {
                    // Example: starting from `[add]`, picking `a` gives `[a, add]`. Picking `b`
                    // inserts it before the add tile: `[a,b,add]`. At size 4 the last entry is
                    // removed and the new image is appended. So `[a,b,c,add]` plus `d` becomes
                    // `[a,b,c,d]`, and any further pick replaces the last image.
                    if (photos.size() == 1) {
                        photos.clear();
                        photos.add(new Photo(info.getPhotoPath(), 0, 1));
                        photos.add(new Photo("", R.mipmap.identificationphoto, 2));
                    } else if (photos.size() < PHOTO_MAX) {
                        photos.add(photos.size() - 1, new Photo(info.getPhotoPath(), 0, 1));
                    } else if (photos.size() == PHOTO_MAX) {
                        photos.remove(PHOTO_MAX - 1);
                        photos.add(new Photo(info.getPhotoPath(), 0, 1));
                    } else {
                        Toast.show(mContext, "最多上传4张");
                    }
                }
                // The adapter is refreshed and uploads restarted once for the whole batch, not
                // once per image.
                photoAdapter.notifyDataSetChanged();
                uploadImages();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void onClick(View v) {
        // Routes the submit and back buttons registered in `initView`. Other views fall through
        // with no action.
        switch (v.getId()) {
            case R.id.bt_submit:
                submit();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the locations already collected when this runs. Uploads still in flight are not
     * waited for.
     */
    private void submit() {
        String url = Constants.FEEDBACK;
        String userId = Prefs.with(mContext).read("userId");
        String content = et_feedbackcontent.getText().toString().trim();
        // Text is trimmed first, so whitespace-only feedback counts as empty and is refused with a
        // toast.
        if ("".equals(content)) {
            Toast.show(mContext, "请您填写对我们建议的内容");
        } else {
            String image = new Utils().ListToString(imagurls);
            // An empty joined string is treated as "no screenshots", for example when no upload
            // has finished yet, and submission stops with a prompt.
            if ("".equals(image)) {
                Toast.show(mContext, "请您上传几张意见截图");
            } else {
                Request<ReturnCode> request = new JavaBeanRequest<>(url, RequestMethod.POST, ReturnCode.class);
                SSLContext sslContext = SSLContextUtil.getSSLContext();
                // A custom socket factory is used only when `SSLContextUtil` returns a context.
                // Otherwise the request keeps its default.
                if (sslContext != null) {
                    request.setSSLSocketFactory(sslContext.getSocketFactory());
                }
                request.addHeader("Content-Type", "application/json");
                // Authorization comes from `HeaderUtils`, and the stored session id is sent as the
                // Cookie header.
                request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
                String sessionId = Prefs.with(mContext).read("sessionId");
                request.addHeader("Cookie", sessionId);
                // 用JSON库生成请求体，避免内容中的引号等字符破坏格式
                JSONObject body = new JSONObject(true);
                body.put("userId", userId);
                body.put("content", content);
                body.put("image", image);
                request.setDefineRequestBodyForJson(body.toJSONString());
                Logger.e("=========" + userId + "============" + content + "========" + image);
                // Request id 0 is passed back to `feedbackListener` as `what`.
                request(0, request, feedbackListener, false, true);
            }
        }
    }

    private HttpListener<ReturnCode> feedbackListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // An HTTP 401 or body code 35 shows the "logged in on another device" message. Code 0
            // shows the server message and closes the screen. Any other code only shows the
            // message.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else {
                if (response.get().getCode() == 0) {
                    Toast.show(mContext, response.get().getMsg());
                    finish();
                } else {
                    Toast.show(mContext, response.get().getMsg());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };

    /**
     * Posts the stored phone number and password to the login endpoint. It does nothing when no
     * phone number is stored. On success, `loginListener` saves the new credentials and resubmits
     * the feedback.
     */
    public void login(Context context) {
        String telphone = Prefs.with(context).read("telphone");
        String password = Prefs.with(context).read("password");
        String user_type = Prefs.with(context).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int i;
            // The stored user type maps to login type 1 when it equals the personal-user label,
            // and to 2 otherwise.
            if (user_type.equals("个人用户")) {
                i = 1;
            } else {
                i = 2;
            }
            log.setType(i);
            String jsonString = JSON.toJSONString(log);
            String url = Constants.LOGIN;
            Request<User> requests = new JavaBeanRequest<>(url, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            // Login uses a fixed Authorization value instead of `HeaderUtils`, because no token is
            // available yet.
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, loginListener, false, false);
        }
    }

    private HttpListener<User> loginListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            // On code 0, the new user id, token and type are saved to preferences before
            // `submit()` runs, so the resubmission reads the fresh user id. Any other code only
            // shows the server message.
            if (user.getCode() == 0) {
                Prefs.with(mContext).write("userId", user.getId());
                Prefs.with(mContext).write("token", user.getToken());
                Prefs.with(mContext).write("userType", user.getType());
                submit();
            } else {
                Toast.show(mContext, user.getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };

}
