/*
 * Sets up process-wide state for the app. attachBaseContext installs multidex before anything else
 * runs. onCreate then stores the instance for static access, initialises Fresco and configures
 * NoHttp with debug logging, 30-second read and connect timeouts, database-backed cookie and cache
 * stores and an OkHttp executor. A shared theme for the GalleryFinal picker is built once as a
 * static field.
 */
package com.melvetia.commissionshop;

import android.content.Context;
import android.graphics.Color;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.finalteam.galleryfinal.ThemeConfig;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public class ApplicationActivity extends MultiDexApplication {
    public static ApplicationActivity myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this value, so it is null until the application's onCreate has run.
        myApplication = this;
        Fresco.initialize(this);
        Logger.setDebug(true);
        Logger.setTag("======CommissonShop=======");
        NoHttp.initialize(this, new NoHttp.Config()
                .setReadTimeout(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .setCookieStore(new DBCookieStore(this).setEnable(true))
                .setCacheStore(new DBCacheStore(this).setEnable(true))
                .setNetworkExecutor(new OkHttpNetworkExecutor()));
    }

    public static ApplicationActivity getInstance() {
        return myApplication;
    }

    /**
     * Built when the class loads; its colour and icon settings apply wherever this theme is passed
     * to GalleryFinal.
     */
    public static ThemeConfig GALLERY_FINAL_THEME = new ThemeConfig.Builder()
            .setTitleBarBgColor(Color.rgb(255, 87, 34))//标题栏背景色
            .setTitleBarTextColor(Color.BLACK)//标题栏文字色
            .setTitleBarIconColor(Color.BLACK)//标题栏图标色
            .setFabNornalColor(Color.RED)//悬浮按钮普通色
            .setFabPressedColor(Color.BLUE)//悬浮按钮按压色
            .setCheckNornalColor(Color.WHITE)//选择框未选择颜色
            .setCheckSelectedColor(Color.BLACK)//选择框已选择颜色
            .setIconBack(R.drawable.ic_gf_triangle_arrow)
            .setIconRotate(R.drawable.ic_gf_rotate)
            .setIconCrop(R.drawable.ic_gf_default_photo)
            .setIconCamera(R.drawable.camera)
            .build();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    }
