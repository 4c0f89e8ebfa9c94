// Stand-in for the Ping++ payment SDK's PaymentActivity: answers at once with the payment result
// the SDK gives back (extra pay_result, the one the app reads). Nothing is paid: the result is
// "cancel" unless a test set another with Pingpp.setTestPayResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult = Pingpp.testPayResult != null ? Pingpp.testPayResult : "cancel";
        Intent result = new Intent();
        result.putExtra("pay_result", payResult);
        setResult(RESULT_OK, result);
        finish();
    }
}
