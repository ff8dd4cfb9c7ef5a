// Stand-in for NoHttp's RestRequest (com.yanzhenjie.nohttp.rest), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    @Override
    T parse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return parseResponse(responseHeaders, responseBody);
    }
}
