/*
 * Reads the whole response body into memory, decodes it as UTF-8 and posts the text to the handler
 * as a success message.
 */
package com.client.qilin.HttpURLConnection;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ProcessForString implements MyProcess {
	private Handler handler;

	public ProcessForString(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void process(InputStream mInputStream, HttpResult mResult)
			throws Exception {
		byte[] buf = new byte[256];
		int len;
		// decode once at the end so multi-byte characters are not split between reads
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		while ((len = mInputStream.read(buf)) != -1) {
			bytesOut.write(buf, 0, len);
		}
		HttpConnection.Entity mEntity = new HttpConnection.Entity();
		mEntity.mResult = mResult;
		mEntity.obj = new String(bytesOut.toByteArray(), Charset.forName("UTF-8"));
		// The what value 1 equals HttpConnectionHandler.SUCCESS, so the handler calls Success with
		// this string on its own thread.
		handler.obtainMessage(1, mEntity).sendToTarget();
	}
}
