// Stand-in for NoHttp's CacheMode (com.yanzhenjie.nohttp.rest), which no registry serves: only the members this app calls.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /**
     * Only three of NoHttp's cache modes exist here; the library also has ONLY_REQUEST_NETWORK,
     * ONLY_READ_CACHE and IF_NONE_CACHE_REQUEST_NETWORK.
     */
    DEFAULT, NONE_CACHE_REQUEST_NETWORK, REQUEST_NETWORK_FAILED_READ_CACHE
}
