// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    final List<String[]> headers = new ArrayList<>();
    String jsonBody;
    CacheMode cacheMode = CacheMode.DEFAULT;
    SSLSocketFactory sslSocketFactory;
    private Object cancelSign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addHeader(HttpCookie cookie) {
        addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setDefineRequestBodyForJson(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setCancelSign(Object cancelSign) {
        this.cancelSign = cancelSign;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    abstract T parse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
