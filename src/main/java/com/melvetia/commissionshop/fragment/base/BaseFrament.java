/*
 * Gives each fragment its own NoHttp request queue, which is created in onCreate, fed through
 * request, and cancelled and stopped in onDestroy.
 */
package com.melvetia.commissionshop.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class BaseFrament extends Fragment {

    private RequestQueue mQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = NoHttp.newRequestQueue();
    }

    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // Wraps the callback in HttpResponseListener with the host activity so the wait dialog and
        // cancel flags apply. A call made before onCreate would find mQueue null.
        mQueue.add(what, request, new HttpResponseListener<T>(getActivity(), request, callback, canCancel, isLoading));
    }

    @Override
    public void onDestroy() {
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }
}
