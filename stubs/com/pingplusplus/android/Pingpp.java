package com.pingplusplus.android;

/**
 * Stand-in for the Ping++ payment SDK: only the request code the pay screens start the payment
 * activity with (not 1: request 1 is the coupon chooser).
 */
public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 241;
}
