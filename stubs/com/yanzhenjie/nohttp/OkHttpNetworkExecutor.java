// Stand-in for NoHttp's OkHttp executor (com.yanzhenjie.nohttp), which no registry serves: sends requests with okhttp3.
package com.yanzhenjie.nohttp;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpNetworkExecutor {

    private OkHttpClient client = new OkHttpClient();
    private CookieManager cookieManager;

    synchronized void init(int readTimeout, int connectTimeout, CookieStore cookieStore) {
        client = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .build();
        cookieManager = cookieStore == null ? null : new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
    }

    public Response execute(Request request, SSLSocketFactory sslSocketFactory) throws IOException {
        OkHttpClient httpClient;
        CookieManager cookies;
        synchronized (this) {
            httpClient = client;
            cookies = cookieManager;
        }
        if (sslSocketFactory != null) {
            httpClient = httpClient.newBuilder().sslSocketFactory(sslSocketFactory, defaultTrustManager()).build();
        }
        URI uri = request.url().uri();
        List<String> cookieValues = new ArrayList<>();
        for (String value : request.headers("Cookie")) {
            if (!TextUtils.isEmpty(value)) {
                cookieValues.add(value);
            }
        }
        if (cookies != null) {
            List<String> stored = cookies.get(uri, Collections.<String, List<String>>emptyMap()).get("Cookie");
            if (stored != null) {
                cookieValues.addAll(stored);
            }
        }
        okhttp3.Headers.Builder headers = request.headers().newBuilder().removeAll("Cookie");
        if (!cookieValues.isEmpty()) {
            headers.addUnsafeNonAscii("Cookie", TextUtils.join("; ", cookieValues));
        }
        request = request.newBuilder().headers(headers.build()).build();
        Response response = httpClient.newCall(request).execute();
        if (cookies != null) {
            cookies.put(uri, response.headers().toMultimap());
        }
        return response;
    }

    private static X509TrustManager defaultTrustManager() throws IOException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
