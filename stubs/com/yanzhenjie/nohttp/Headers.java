// Stand-in for NoHttp's response headers (com.yanzhenjie.nohttp), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Headers {

    private final int responseCode;
    private final Map<String, List<String>> values;

    public Headers(int responseCode, Map<String, List<String>> values) {
        this.responseCode = responseCode;
        this.values = values;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                for (String value : entry.getValue()) {
                    cookies.addAll(HttpCookie.parse(value));
                }
            }
        }
        return cookies;
    }
}
