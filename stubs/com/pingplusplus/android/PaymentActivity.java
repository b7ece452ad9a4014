package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ping++ payment activity (billing). It is started with the charge in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE" and finishes at once with RESULT_OK and the
 * extras "pay_result", "error_msg" and "extra_msg". No payment channel exists here, so it always
 * answers unpaid: pay_result "cancel".
 */
public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
