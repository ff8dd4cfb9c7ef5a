// Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.net.CookieStore;

public class NoHttp {

    private static Config sConfig;

    public static void initialize(Context context, Config config) {
        // With no executor set, this stub falls back to an OkHttpNetworkExecutor, whereas NoHttp
        // falls back to its URLConnection-based executor.
        if (config.networkExecutor == null) {
            config.networkExecutor = new OkHttpNetworkExecutor();
        }
        config.networkExecutor.init(config.readTimeout, config.connectTimeout, config.cookieStore);
        sConfig = config;
    }

    public static RequestQueue newRequestQueue() {
        if (sConfig == null) {
            initialize(null, new Config());
        }
        return new RequestQueue(sConfig.networkExecutor, sConfig.cacheStore);
    }

    public static class Config {
        private int readTimeout = 10 * 1000;
        private int connectTimeout = 10 * 1000;
        private CookieStore cookieStore;
        private DBCacheStore cacheStore;
        private OkHttpNetworkExecutor networkExecutor;

        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setCookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Config setCacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Config setNetworkExecutor(OkHttpNetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }
    }
}
