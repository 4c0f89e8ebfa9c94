// Stand-in for the Ping++ payment SDK's Pingpp: createPayment starts PaymentActivity for result
// (REQUEST_CODE_PAYMENT), as the SDK does. No payment channel is reached, so the
// charge stays unpaid and the result says "cancel"; only a test may choose another result, with
// setTestPayResult (e.g. "success").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 1;

    static String testPayResult;

    public static void createPayment(Activity activity, String data) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the pay_result the next payments answer (null: the stand-in's "cancel"). */
    public static void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }
}
