/*
 * Edits the user's profile: nickname, avatar, sex, birthday and region. onCreate reads the current
 * values from Intent extras into string fields, builds the OSS upload client, binds the views and
 * requests the full area tree. Each picker then overwrites its field, and the save action posts
 * all fields as one JSON body. A picked avatar is uploaded at once, and headimg changes only when
 * the upload reports success, so saving before then sends the previous value. The region row
 * becomes clickable only after the area list has loaded.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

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
import com.melvetia.commissionshop.ApplicationActivity;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.FrescoImageLoader;
import com.melvetia.commissionshop.ben.utils.HeaderUtils;
import com.melvetia.commissionshop.ben.utils.OSSThumbnail;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.ResuambleUploadSamples;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.AllAreaEntity;
import com.melvetia.commissionshop.entity.City;
import com.melvetia.commissionshop.entity.County;
import com.melvetia.commissionshop.entity.Province;
import com.melvetia.commissionshop.entity.ReturnCode;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.melvetia.commissionshop.picker.AddressPicker;
import com.melvetia.commissionshop.picker.OptionPicker;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import lib.lhh.fiv.library.FrescoZoomImageView;

/**
 * 个人资料
 */
public class ResumeActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Bucket that avatar uploads are written to, on the endpoint taken from Constants.
     */
    private static final String testBucket = "jdjtest";
    private static final String endpoint = Constants.OSS_ENDPOINT;
    /**
     * Request codes passed to GalleryFinal for the camera and the gallery. Both lead to the same
     * callback, which does not tell them apart.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private OSS oss;
    private ImageButton back;
    private TextView tv_titlename, tv_text;
    private RelativeLayout rl_headimg, rl_sex, rl_birthday, rl_region;
    private FrescoZoomImageView fziv_headimg;
    private EditText et_nickname;
    private TextView tv_sex, tv_birthday, tv_region;
    private FunctionConfig functionConfig;
    private Context mContext;
    /**
     * Profile values kept as strings. They start from the Intent extras, stay null when an extra
     * is absent, and are replaced by the pickers and the avatar upload.
     */
    private String headimg, niceName, provinceId, cityId, countyId, sex, birthday;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        mContext = getApplicationContext();
        Intent intent = getIntent();
        headimg = intent.getStringExtra("headimg");
        niceName = intent.getStringExtra("niceName");
        provinceId = intent.getStringExtra("provinceId");
        cityId = intent.getStringExtra("cityId");
        countyId = intent.getStringExtra("countyId");
        sex = intent.getStringExtra("sex");
        birthday = intent.getStringExtra("birthday");
        // initOSS must run before any avatar upload, since uploadHeadImg uses oss. initAddress
        // comes last because its callback uses views that initView binds.
        initOSS();
        initView();
        initAddress();
    }

    private void initOSS() {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        // Turns on OSS SDK logging for the requests this client makes.
        OSSLog.enableLog();
        // Built on the application context, so the client holds no reference to this activity.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        tv_titlename.setText("个人资料");
        tv_text = (TextView) findViewById(R.id.tv_text);
        // The title bar's text slot is made visible and reused as the save button, which onClick
        // routes to updateUserInfo.
        tv_text.setVisibility(View.VISIBLE);
        tv_text.setText("保存");
        tv_text.setOnClickListener(this);
        rl_headimg = (RelativeLayout) findViewById(R.id.rl_headimg);
        rl_headimg.setOnClickListener(this);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_sex.setOnClickListener(this);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_birthday.setOnClickListener(this);
        // rl_region gets no listener here. allAreaListener attaches one once the area data
        // arrives, so a tap before then does nothing.
        rl_region = (RelativeLayout) findViewById(R.id.rl_region);
        fziv_headimg = (FrescoZoomImageView) findViewById(R.id.fziv_headimg);
        // The stored avatar value goes through OSSThumbnail.bitmapOSS before loading, with
        // R.drawable.touxiang passed as the second argument.
        fziv_headimg.loadView(new OSSThumbnail().bitmapOSS(headimg), R.drawable.touxiang);
        fziv_headimg.asCircle();
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setText(niceName);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setText(sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setText(birthday);
        tv_region = (TextView) findViewById(R.id.tv_region);
        // Picker settings shared by the camera and the gallery: at most one image, with editing,
        // camera and preview enabled.
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(1);
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        functionConfig = functionConfigBuilder.build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_text:
                updateUserInfo();
                break;
            case R.id.rl_headimg:
                selectHeadImg();
                break;
            case R.id.rl_sex:
                selectSex();
                break;
            case R.id.rl_birthday:
                selectBirthday();
                break;
        }
    }

    private void selectHeadImg() {
        // GalleryFinal is initialised again on every avatar tap. Camera shots go under
        // Commissionshop/img on external storage.
        CoreConfig coreConfig = new CoreConfig.Builder(mContext, new FrescoImageLoader(mContext), ApplicationActivity.GALLERY_FINAL_THEME)
                .setFunctionConfig(functionConfig)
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
                        // The index follows the order in setOtherButtonTitles: 0 opens the album
                        // and 1 opens the camera.
                        switch (index) {
                            case 0:
                                // Multi-select mode still returns at most one photo, because the
                                // config caps the selection at 1.
                                GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                                break;
                            case 1:
                                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                                break;
                        }
                    }
                }).show();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo is used, and a null or empty result changes nothing.
            if (resultList != null && resultList.size() > 0) {
                String path = resultList.get(0).getPhotoPath();
                fziv_headimg.loadLocalImage("file://" + path, R.drawable.touxiang);
                uploadHeadImg(path);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * The upload runs on a new thread so it does not block the UI thread. Only onSuccess changes
     * state, by replacing headimg with the uploaded object's location, which updateUserInfo later
     * sends.
     */
    private void uploadHeadImg(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The object key comes from the current time to the millisecond, in the form
                // jd-yyyy-MM-dd-HH-mm-ss-SSS.jpg.
                String objectKey = "jd-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date()) + ".jpg";
                new ResuambleUploadSamples(oss, testBucket, objectKey, path).resumableUpload(new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                    @Override
                    public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                        headimg = result.getLocation();
                    }

                    @Override
                    public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {

                    }
                });
            }
        }).start();
    }

    private void selectSex() {
        // Stores the chosen label itself, so sex is sent to the server as the text the user saw,
        // not as an index.
        OptionPicker picker = new OptionPicker(this, new String[]{"男", "女"});
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                sex = item;
                tv_sex.setText(item);
            }
        });
        picker.show();
    }

    private void selectBirthday() {
        // The dialog opens on today's date, not on the stored birthday.
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1. For example, month 0 and day
                // 5 become "-01-05" after the year.
                birthday = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth);
                tv_birthday.setText(birthday);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void initAddress() {
        // Fetches the whole province, city and county tree once per screen. Both flags are false
        // when handed to HttpResponseListener.
        Request<AllAreaEntity> request = new JavaBeanRequest<AllAreaEntity>(Constants.ALLAREA, AllAreaEntity.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        // The custom SSL socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request keeps its default.
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "{\"terminal\":\"1\"}");
        // This cache mode always goes to the network and does not read the NoHttp cache.
        request.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
        request(0, request, allAreaListener, false, false);
    }

    private HttpListener<AllAreaEntity> allAreaListener = new HttpListener<AllAreaEntity>() {
        @Override
        public void onSucceed(int what, Response<AllAreaEntity> response) {
            AllAreaEntity areaEntity = response.get();
            // Any non-zero code leaves the region row without a click listener.
            if (areaEntity.getCode() == 0) {
                // The same list backs the initial label and every later picker, through the
                // listener captured below.
                final ArrayList<Province> data = new ArrayList<>(areaEntity.getData());
                showRegion(data);
                rl_region.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAddress(data);
                    }
                });
            }
        }

        @Override
        public void onFailed(int what, Response<AllAreaEntity> response) {

        }
    };

    /**
     * Walks the tree to the province, city and county whose ids, turned into strings with
     * String.valueOf, equal the stored id strings. If any level has no match, the label stays
     * unchanged. A full match shows the three names separated by tabs.
     */
    private void showRegion(List<Province> data) {
        for (Province province : data) {
            if (String.valueOf(province.getId()).equals(provinceId)) {
                for (City city : province.getChildItems()) {
                    if (String.valueOf(city.getId()).equals(cityId)) {
                        for (County county : city.getChildItems()) {
                            if (String.valueOf(county.getId()).equals(countyId)) {
                                tv_region.setText(province.getName() + "\t" + city.getName() + "\t" + county.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    private void selectAddress(ArrayList<Province> data) {
        AddressPicker picker = new AddressPicker(this, data);
        picker.setHideProvince(false);
        picker.setHideCounty(false);
        // The picker opens on this fixed default, not on the user's current region.
        picker.setSelectedItem("天津", "天津市", "和平区");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Updates all three ids and the label together. Nothing reaches the server until
                // the user saves.
                provinceId = (String) province.getId();
                cityId = (String) city.getId();
                countyId = (String) county.getId();
                tv_region.setText(province.getName() + "\t" + city.getName() + "\t" + county.getName());
            }
        });
        picker.show();
    }

    /**
     * 修改用户信息
     */
    private void updateUserInfo() {
        // The nickname is trimmed and must be non-empty. The other fields are sent as they stand,
        // including any that are still null.
        String nickName = et_nickname.getText().toString().trim();
        if ("".equals(nickName)) {
            Toast.show(mContext, "请输入昵称");
            return;
        }
        Request<ReturnCode> request = new JavaBeanRequest<>(Constants.UPDATAUSERINFO, RequestMethod.POST, ReturnCode.class);
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.addHeader("Content-Type", "application/json");
        // Authorization carries the JSON that HeaderUtils builds from the context, and Cookie
        // carries the sessionId stored in Prefs.
        request.addHeader("Authorization", new HeaderUtils().headerToJson(mContext));
        String sessionId = Prefs.with(mContext).read("sessionId");
        request.addHeader("Cookie", sessionId);
        // JSONObject(true) keeps insertion order, so the body's keys appear in the order they are
        // put here.
        JSONObject json = new JSONObject(true);
        json.put("nickName", nickName);
        json.put("headImg", headimg);
        json.put("sex", sex);
        json.put("birthday", birthday);
        json.put("provinceId", provinceId);
        json.put("cityId", cityId);
        json.put("countyId", countyId);
        request.setDefineRequestBodyForJson(json.toJSONString());
        // Unlike the area request, isLoading is true here.
        request(0, request, updateListener, false, true);
    }

    private HttpListener<ReturnCode> updateListener = new HttpListener<ReturnCode>() {
        @Override
        public void onSucceed(int what, Response<ReturnCode> response) {
            // Session loss is checked first. HTTP 401 or code 35 shows the re-login message and
            // keeps the screen open. Code 0 shows the server's message and closes the screen, and
            // any other code only shows the message.
            if (response.getHeaders().getResponseCode() == 401 || response.get().getCode() == 35) {
                Toast.show(mContext, "您已在另一台设备上登录，请退出重新登录");
            } else if (response.get().getCode() == 0) {
                Toast.show(mContext, response.get().getMsg());
                finish();
            } else {
                Toast.show(mContext, response.get().getMsg());
            }
        }

        @Override
        public void onFailed(int what, Response<ReturnCode> response) {

        }
    };
}
