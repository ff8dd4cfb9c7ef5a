// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest), which no registry serves: runs requests on a small
// thread pool through okhttp3 and answers on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.OkHttpNetworkExecutor;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.DBCacheStore;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestQueue {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpNetworkExecutor networkExecutor;
    private final DBCacheStore cacheStore;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RequestQueue");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();

    public RequestQueue(OkHttpNetworkExecutor networkExecutor, DBCacheStore cacheStore) {
        this.networkExecutor = networkExecutor;
        this.cacheStore = cacheStore;
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    requests.remove(request);
                    return;
                }
                deliver(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = perform(request);
                requests.remove(request);
                deliver(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }

    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }

    private void deliver(final Request<?> request, final Runnable runnable) {
        if (request.isCanceled()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    private <T> Response<T> perform(Request<T> request) {
        Headers headers = new Headers(0, Collections.<String, List<String>>emptyMap());
        try {
            byte[] body;
            try {
                okhttp3.Response response = networkExecutor.execute(build(request), request.sslSocketFactory);
                try {
                    headers = new Headers(response.code(), response.headers().toMultimap());
                    body = response.body().bytes();
                } finally {
                    response.close();
                }
                // Only REQUEST_NETWORK_FAILED_READ_CACHE uses the cache here, storing a successful
                // response and reading it back when the network fails. DEFAULT and every other
                // mode go to the network every time with no cache lookup, whereas NoHttp's DEFAULT
                // follows HTTP caching rules.
                if (request.cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE && cacheStore != null
                        && response.isSuccessful()) {
                    cacheStore.replace(request.url(), headers, body);
                }
            } catch (IOException e) {
                DBCacheStore.Entry cached = request.cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                        && cacheStore != null ? cacheStore.get(request.url()) : null;
                if (cached == null) {
                    throw e;
                }
                headers = cached.headers;
                body = cached.body;
            }
            return new Response<>(request.parse(headers, body), headers, null);
        } catch (Exception e) {
            return new Response<>(null, headers, e);
        }
    }

    private okhttp3.Request build(Request<?> request) {
        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        for (String[] header : request.headers) {
            headers.addUnsafeNonAscii(header[0], header[1]);
        }
        RequestBody body = null;
        if (request.getRequestMethod() != RequestMethod.GET) {
            body = request.jsonBody != null ? RequestBody.create(JSON, request.jsonBody) : RequestBody.create(null, new byte[0]);
        }
        return new okhttp3.Request.Builder()
                .url(request.url())
                .headers(headers.build())
                .method(request.getRequestMethod().name(), body)
                .build();
    }
}
