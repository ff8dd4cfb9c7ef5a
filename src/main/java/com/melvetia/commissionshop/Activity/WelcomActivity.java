/*
 * Runs the splash screen: it fades in the root layout, starts continuous location updates into
 * preferences, and once the fade finishes posts the installed version and a per-install device id
 * to the upgrade endpoint. The upgrade reply decides where to go next: an update dialog, the main
 * screen, or the login screen on network failure. The location client runs alongside and is
 * stopped in onDestroy. Most results are shared through Prefs keys that other screens read. A
 * saved-credential login helper and its listener are also kept here.
 */
package com.melvetia.commissionshop.Activity;

import com.melvetia.commissionshop.ben.utils.utils.Constants;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melvetia.commissionshop.R;
import com.melvetia.commissionshop.ben.utils.Toast;
import com.melvetia.commissionshop.ben.utils.utils.SSLContextUtil;
import com.melvetia.commissionshop.entity.AppUpdataEntity;
import com.melvetia.commissionshop.entity.Login;
import com.melvetia.commissionshop.entity.User;
import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.JavaBeanRequest;
import com.melvetia.commissionshop.receiver.UpDateService;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import es.dmoral.prefs.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
public class WelcomActivity extends BaseBackActivity {
    @ViewById
    RelativeLayout welcome_root;

    //动画持续时间
    private static final long ANIMATION_DURATION = 3000;
    /**
     * Set to this activity in afterViews before anything else runs; every listener below uses it
     * for Prefs, dialogs and intents.
     */
    private Context context;
    /**
     * Created in initLocation and released in onDestroy, so onDestroy assumes afterViews has
     * already run.
     */
    public AMapLocationClient mlocationClient;
    /**
     * Filled by requestVersion just before the upgrade request is sent, so it is always set by the
     * time versionNameListener reads it.
     */
    private String versionName;

    @AfterViews
    void afterViews() {
        // Must be assigned before initLocation, which passes it to the location client.
        context = this;
        startRotateAnimation();
        initLocation();
    }

    /**
     * 获取版本号
     */
    private HttpListener<AppUpdataEntity> versionNameListener = new HttpListener<AppUpdataEntity>() {
        @Override
        public void onSucceed(int what, Response<AppUpdataEntity> response) {
            // The loop below handles every returned entry, and each entry overwrites the
            // "download" preference, so the last entry's address is the one kept.
            AppUpdataEntity app = response.get();
            boolean prompted = false;
            if (app.getCode() == 0) {
                List<AppUpdataEntity.DataBean> data = app.getData();
                if (data.size() != 0) {
                    for (AppUpdataEntity.DataBean bean : data) {
                        String eversionNumber = bean.getAppleversionNumber();
                        // Both the installed versionName and the server version must be plain
                        // integers; for example, 12 installed against "13" from the server gives
                        // vn < en and leads to a prompt.
                        int vn = Integer.parseInt(versionName);
                        int en = Integer.parseInt(eversionNumber);
                        final String download = bean.getAppleUpdateAddress();
                        Prefs.with(context).write("download", download);
                        if (vn < en) {
                            if ("1".equals(bean.getApplemandatoryUpdate())) {
                                //约25小时后再次提示
                                long time = Prefs.with(context).readLong("time");
                                long nowTime = System.currentTimeMillis();
                                if ((nowTime - time) > 89999999) {
                                    new AlertDialog.Builder(context).setMessage("有新版本，是否更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, UpDateService.class);
                                            context.startService(intent);
                                            Toast.show(context, "正在后台下载");
                                        }
                                    }).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, MainActivity_.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                                    // Marks this reply as handled, so the fallback at the end does
                                    // not open the main screen behind the dialog.
                                    prompted = true;
                                    // The prompt time is saved only when a dialog is actually
                                    // shown; inside the 25-hour window prompted stays false and
                                    // the user goes straight to the main screen.
                                    nowTime = System.currentTimeMillis();
                                    Prefs.with(context).writeLong("time", nowTime);
                                }
                            } else if ("2".equals(bean.getApplemandatoryUpdate())) {
                                new AlertDialog.Builder(context).setMessage("有新版本，是否更新？").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, UpDateService.class);
                                        context.startService(intent);
                                        Toast.show(context, "正在后台下载");
                                    }
                                }).setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // For type "2", choosing later only closes the splash; it
                                        // does not open the main screen the way the type "1"
                                        // dialog does.
                                        finish();
                                    }
                                }).show();
                                prompted = true;
                            }
                        }
                    }
                } else {
                    // An empty list navigates at once; the isFinishing() check below then stops a
                    // second launch.
                    Intent intent = new Intent(context, MainActivity_.class);
                    startActivity(intent);
                    finish();
                }
            }
            // Covers a non-zero code, no newer version, or a throttled type "1" prompt. In each
            // case the main screen opens unless a branch above already finished the activity.
            if (!prompted && !isFinishing()) {
                startActivity(new Intent(context, MainActivity_.class));
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<AppUpdataEntity> response) {
            // Any failed upgrade request sends the user to the login screen instead of the main
            // screen.
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Called only when the fade animation ends. If the package lookup throws, no request is sent
     * and the splash stays open.
     */
    private void requestVersion() {
        String url = Constants.APPUPGRADE;
        Installation installation = new Installation();
        // The id comes from a file that survives restarts, so the same hardwareSerial is sent on
        // every launch until app data is cleared.
        String deviceID = installation.id(context);
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            Request<AppUpdataEntity> request = new JavaBeanRequest<>(url, RequestMethod.POST, AppUpdataEntity.class);
            // The custom SSL context is applied only when the utility returns one; otherwise the
            // request keeps its default socket factory.
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                request.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Authorization", "{\"terminal\":\"1\"}");
            // The JSON body is built by string concatenation, so versionName and deviceID are
            // inserted without escaping.
            request.setDefineRequestBodyForJson("{\n" +
                    "\"systemNumber\":\"" + versionName + "\",\n" +
                    "\"hardwareSerial\":\"" + deviceID + "\",\n" +
                    "\"macAddress \":\"\"\n" +
                    "}");
            // The result is delivered to versionNameListener, which does all the navigation.
            request(0, request, versionNameListener, false, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // android 唯一标示
    public class Installation {
        /**
         * A file name under the app's private files directory that holds the generated id.
         */
        private static final String INSTALLATION = "INSTALLATION";
        /**
         * Caches the id for this instance only; requestVersion creates a new Installation each
         * time, so the file is what keeps the id stable.
         */
        private String sID = null;

        /**
         * Creates the file with a random UUID on first use, then reads it back, so the first and
         * later calls return the same text. Any I/O error is rethrown unchecked.
         */
        public synchronized String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATION);
                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        /**
         * Reads the whole file into one byte array sized from the file length and decodes it with
         * the platform charset.
         */
        private String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            return new String(bytes);
        }

        /**
         * Writes a fresh random UUID string; this runs only when the file does not exist yet.
         */
        private void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = new FileOutputStream(installation);
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        }
    }

    /**
     * 高德地图定位
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(context);
        //设置定位参数
        mlocationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        mlocationClient.setLocationListener(locationListener);
        // Updates keep arriving every 2 seconds until onDestroy, because getDefaultOption turns
        // off single-shot mode.
        mlocationClient.startLocation();
    }

    /**
     * 离开欢迎页时停止并释放定位
     */
    @Override
    protected void onDestroy() {
        // Stops the repeating updates and frees the client before the activity goes away.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * 高德地图定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Only a non-null result with error code 0 is stored; failed fixes leave the previous
            // preference values unchanged.
            if (null != loc) {
                if (loc.getErrorCode() == 0) {
                    loc.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    loc.getLatitude();//获取纬度
                    loc.getLongitude();//获取经度
                    loc.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(loc.getTime());
                    df.format(date);//定位时间
                    //写入经纬度
                    Prefs.with(context).write("userLat", "" + loc.getLatitude());
                    Prefs.with(context).write("userLng", "" + loc.getLongitude());
                    // Appending "" turns a null country into the text "null"; province and city
                    // are written as returned.
                    String country = loc.getCountry() + "";//国家信息
                    String province = loc.getProvince();//省信息
                    String city = loc.getCity();//城市信息
                    //将获取到的信息保存
                    Prefs.with(context).write("country", country);
                    Prefs.with(context).write("province", province);
                    Prefs.with(context).write("city", city);
                }
            }
        }
    };

    /**
     * 设置动画
     */
    private void startRotateAnimation() {
        //透明色
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        // The 3000 ms fade sets how long the splash shows before the version check starts.
        aa.setDuration(ANIMATION_DURATION);
        //在开始和结束的时候是否保持当前态
        aa.setFillAfter(true);
        // Passing false lets each child animation keep its own interpolator; there is only the
        // fade here.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(aa);
        welcome_root.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            // 当动画加载时触发
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // 当动画结束时触发
            @Override
            public void onAnimationEnd(Animation animation) {
                // Everything after the splash depends on this call, since the version reply is
                // what navigates away.
                requestVersion(); // 请求最新版本号
            }

            // 不会调用，因为动画不重复
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 使用保存的账号自动登录
     */
    private void login() {
        // Reads the credentials saved by an earlier sign-in; an empty stored phone skips the
        // request entirely.
        String telphone = Prefs.with(getApplicationContext()).read("telphone");
        String password = Prefs.with(getApplicationContext()).read("password");
        String user_type = Prefs.with(getApplicationContext()).read("user_type");
        if (!"".equals(telphone)) {
            Login log = new Login();
            log.setUserName(telphone);
            log.setPassword(password);
            int type;
            // Only the exact text "个人用户" maps to type 1; any other stored value, including an
            // unset one, becomes type 2.
            if (user_type.equals("个人用户")) {
                type = 1;
            } else {
                type = 2;
            }
            log.setType(type);
            String jsonString = JSON.toJSONString(log);
            Request<User> requests = new JavaBeanRequest<>(Constants.LOGIN, RequestMethod.POST, User.class);
            SSLContext sslContext = SSLContextUtil.getSSLContext();
            if (sslContext != null) {
                requests.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            requests.addHeader("Content-Type", "application/json");
            requests.addHeader("Authorization", "{\"terminal\":\"1\"}");
            requests.setDefineRequestBodyForJson(jsonString);
            request(0, requests, userListener, false, false);
        }
    }

    /**
     * A code of 0 stores the user id, token and type for later requests; any other code shows the
     * server message. The activity finishes in both cases.
     */
    private HttpListener<User> userListener = new HttpListener<User>() {
        @Override
        public void onSucceed(int what, Response<User> response) {
            User user = response.get();
            int code = user.getCode();
            if (code == 0) {
                Prefs.with(context).write("userId", user.getId());
                Prefs.with(context).write("token", user.getToken());
                Prefs.with(context).write("userType", user.getType());
                finish();
            } else {
                Toast.show(context, "============" + user.getMsg());
            }
            finish();
        }

        @Override
        public void onFailed(int what, Response<User> response) {

        }
    };

    /**
     * 默认的定位参数
     */
    public AMapLocationClientOption getDefaultOption() {
        // Builds a fresh option object for each call, set up for continuous high-accuracy updates
        // with address lookup.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the protocol applies to every location client in the process,
        // not only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

}
