/*
 * Turns a response stream into a result that is delivered to an HttpResult.
 */
package com.client.qilin.HttpURLConnection;

import java.io.InputStream;

/**
 * 解析返回体
 *
 */
public interface MyProcess {
	public abstract void process(InputStream mInputStream, HttpResult mResult)
			throws Exception;
}
