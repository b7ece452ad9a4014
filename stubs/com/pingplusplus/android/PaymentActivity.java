package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ payment activity (billing). It reads the charge passed in the extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE" and finishes at once with RESULT_OK and the
 * extras "pay_result", "error_msg" and "extra_msg". No payment channel exists here, so it answers
 * unpaid: pay_result "cancel". A charge that is not a JSON object with an id answers "fail".
 * Only a test may change the answer, through {@link #answerForTest(String)}.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /** The answer a test asked for, used by the next payment only; null means unpaid. */
    private static String testAnswer = null;

    /**
     * For tests only: the next payment answers with this pay_result (e.g. "success") instead of
     * "cancel". The app never calls this.
     */
    public static synchronized void answerForTest(String payResult) {
        testAnswer = payResult;
    }

    private static synchronized String takeTestAnswer() {
        String answer = testAnswer;
        testAnswer = null;
        return answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult;
        String errorMsg = "";
        String chargeText = getIntent().getStringExtra(EXTRA_CHARGE);
        try {
            JSONObject charge = new JSONObject(chargeText == null ? "" : chargeText);
            if (charge.optString("id").isEmpty()) {
                payResult = "fail";
                errorMsg = "invalid_charge";
            } else {
                String answer = takeTestAnswer();
                payResult = answer != null ? answer : "cancel";
            }
        } catch (JSONException e) {
            payResult = "fail";
            errorMsg = "invalid_charge";
        }
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
