// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    /**
     * Only four methods exist here, unlike NoHttp's RequestMethod, which also has HEAD, PATCH,
     * OPTIONS and others.
     */
    GET, POST, PUT, DELETE
}
