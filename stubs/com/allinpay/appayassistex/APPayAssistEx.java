// Stand-in for the Allinpay payment assistant (com.allinpay.appayassistex), which no registry serves: only the members this
// app calls. It never takes money: its answer is "not paid" unless a test calls setAnswerPaid(true).
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;

public class APPayAssistEx {
    private static final int REQUEST_CODE = 1356;
    private static boolean sAnswerPaid;

    public static void setAnswerPaid(boolean answerPaid) {
        sAnswerPaid = answerPaid;
    }

    static boolean answerPaid() {
        return sAnswerPaid;
    }

    /**
     * The mode argument is ignored in this stub; the real assistant uses it to choose between its
     * production and test service.
     */
    public static void startPay(Activity activity, String payData, String mode) {
        Intent intent = new Intent(activity, APPayActivity.class);
        intent.putExtra(APPayActivity.EXTRA_PAY_DATA, payData);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
