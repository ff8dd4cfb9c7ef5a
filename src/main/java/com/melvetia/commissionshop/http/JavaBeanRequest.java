/*
 * A NoHttp request that decodes the response body as UTF-8 and binds it with fastjson to the class
 * given at construction.
 */
package com.melvetia.commissionshop.http;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;

import java.nio.charset.StandardCharsets;

public class JavaBeanRequest<T> extends RestRequest<T> {

    private Class<T> clazz;

    public JavaBeanRequest(String url, Class<T> clazz) {
        super(url);
        this.clazz = clazz;
    }

    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        // A missing body becomes empty text instead of being passed to fastjson as null.
        String body = responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8);
        return JSON.parseObject(body, clazz);
    }
}
