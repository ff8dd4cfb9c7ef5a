/*
 * Gives each screen that extends it its own NoHttp request queue. The queue is created in onCreate
 * and torn down in onDestroy. The request helper wraps every callback in an HttpResponseListener
 * before queuing it.
 */
package com.melvetia.commissionshop.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvetia.commissionshop.http.HttpListener;
import com.melvetia.commissionshop.http.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * A support FragmentActivity rather than an AppCompatActivity: AppCompat 25.3.1 redeclares
 * findViewById as returning View, which would hide the platform's generic findViewById that
 * subclasses assign without a cast.
 */
public class BaseBackActivity extends FragmentActivity {

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = NoHttp.newRequestQueue();
    }

    /**
     * Call this only after onCreate has run, because mQueue is unset before then. The what value
     * tags the request for the listener, and canCancel and isLoading are handed to
     * HttpResponseListener unchanged.
     */
    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    @Override
    protected void onDestroy() {
        // Cancels every request still in this activity's queue before stopping it, so the queue
        // created in onCreate ends with the activity.
        mQueue.cancelAll();
        mQueue.stop();
        super.onDestroy();
    }
}
