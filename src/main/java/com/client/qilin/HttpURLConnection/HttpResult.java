/*
 * Callback pair that receives either an error message or the response text.
 */
package com.client.qilin.HttpURLConnection;

public abstract class HttpResult {
    public abstract void Error(String error);

    public abstract void Success(String result);
}
