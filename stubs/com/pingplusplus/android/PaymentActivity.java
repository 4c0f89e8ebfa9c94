// Stand-in for the Ping++ payment SDK's PaymentActivity: answers at once with the payment result
// the SDK gives back (extras pay_result, error_msg, extra_msg). Nothing is paid: the result is
// "cancel" unless a test set another with Pingpp.setTestPayResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult = Pingpp.testPayResult != null ? Pingpp.testPayResult : "cancel";
        Intent result = new Intent();
        result.putExtra("pay_result", payResult);
        result.putExtra("error_msg", "cancel".equals(payResult) ? "user_cancelled" : "");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
