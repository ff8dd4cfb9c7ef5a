/*
 * Adapts NoHttp's OnResponseListener to HttpListener. The constructor may build a WaitDialog,
 * onStart and onFinish show and hide it around the request, and onSucceed and onFailed forward to
 * the callback when one is set.
 */
package com.melvetia.commissionshop.http;

import android.content.Context;
import android.content.DialogInterface;

import com.melvetia.commissionshop.ben.utils.utils.dialog.WaitDialog;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Shared by BaseBackActivity and BaseFrament: shows the wait dialog while the request runs and
 * hands the result to the caller's HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {

    private WaitDialog mWaitDialog;
    private HttpListener<T> callback;

    public HttpResponseListener(Context context, final Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        this.callback = callback;
        // No dialog is made when isLoading is false or the context is null, as with a fragment not
        // attached to an activity. Every later dialog check then skips.
        if (context != null && isLoading) {
            mWaitDialog = new WaitDialog(context);
            mWaitDialog.setCancelable(canCancel);
            // Cancelling the dialog, which is possible only when canCancel is true, also cancels
            // the request.
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onStart(int what) {
        // The isShowing checks keep a repeated start or finish from showing or dismissing the
        // dialog twice.
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
