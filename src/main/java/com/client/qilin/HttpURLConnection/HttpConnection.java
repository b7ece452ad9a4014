/*
 * Runs HTTP GET, form POST and multipart file-upload requests on a five-thread pool and hands each
 * outcome back to the caller's HttpResult through an Android Handler. Each doX method wraps its
 * arguments in a Runnable. The task builds the query or body, opens a connection through
 * getHttpURLConnection, writes any body, then passes the response stream to the MyProcess chosen
 * by ResultType. A processor posts the decoded text as a success message, and any exception in a
 * task goes through requestExcep as an error message, so HttpResult callbacks run on a Handler's
 * thread rather than on a pool thread. recycle ends the pool for the instance.
 */
package com.client.qilin.HttpURLConnection;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpConnection {
    /**
     * 键值对形式的url编码string
     */
    public static final String TYPE_DEFAULT = "application/x-www-form-urlencoded;charset=utf-8";
    /**
     * 默认使用字符串解析结果返回
     */
    public static final int PROCESS_TYPE_STRING = 1;
    public static final int PROCESS_TYPE_BITMAP = 2;
    private static final String CHARSET = "UTF-8";//设置编码
    /**
     * The same boundary goes into the Content-Type header built in doUpFile and into every part
     * delimiter written to the body, so both must stay in step; the string must not occur inside
     * any part's content.
     */
    private static final String BOUNDARY = "---------------------------7da2137580612";//边界标识
    private static final String PREFIX = "--";
    /**
     * Multipart framing needs CRLF line ends, not a bare newline.
     */
    private static final String LINEND = "\r\n";
    private static final String MUTIPART_FORMDATA = "multipart/form-data";
    private static final String CONTENTTYPE = "application/octet-stream";
    /**
     * Cache of processors keyed by result type, filled lazily by getResultType.
     */
    private static final SparseArray<MyProcess> resultTypeProcess = new SparseArray<>(2);
    private String POST = "POST";
    private String GET = "GET";
    /**
     * Ten seconds, used as the connect timeout for every request and as the read timeout for
     * readable ones.
     */
    private int timeout = 10 * 1000;
    /**
     * Each task reads this when its response arrives, not when it is queued, so a later
     * setResultType call also affects requests already waiting in the pool.
     */
    private int ResultType = PROCESS_TYPE_STRING;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this HttpConnection and every callback runs on that thread; constructing on a thread without
     * a Looper throws.
     */
    private Handler handler = new HttpConnectionHandler();
    /**
     * At most five requests run at once; further ones wait in the pool's unbounded queue.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(5);

    public void setResultType(int ResultType) {
        this.ResultType = ResultType;
    }

    /**
     * Opens the connection but does not connect it; callers call connect() themselves.
     * Content-Type is set only for writable requests and the read timeout only for readable ones.
     * Any failure, such as a malformed URL, is rethrown as a RuntimeException, which the calling
     * task catches and reports through requestExcep.
     */
    protected HttpURLConnection getHttpURLConnection(String url, String method,
                                                     boolean mReadable, boolean mWriteable, int msgLength, String msgType) {
        HttpURLConnection mHttpURLConnection = null;
        try {
            URL mURL = new URL(url);
            mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
            mHttpURLConnection.setRequestMethod(method);
            mHttpURLConnection.setDoInput(mReadable);
            mHttpURLConnection.setDoOutput(mWriteable);
            mHttpURLConnection.setUseCaches(false);
            mHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            mHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            mHttpURLConnection.setRequestProperty("User-Agent", "Android Mobile Client");
            mHttpURLConnection.setConnectTimeout(timeout);
            if (mWriteable) {
                mHttpURLConnection.setRequestProperty("Content-Type", msgType);
            }
            if (mReadable) {
                mHttpURLConnection.setReadTimeout(timeout);
            }
        } catch (Exception e) {
            if (mHttpURLConnection != null) {
                mHttpURLConnection.disconnect();
            }
            mHttpURLConnection = null;
            throw new RuntimeException(e.getMessage(), e);
        }
        return mHttpURLConnection;
    }

    /**
     * Returns at once; the result arrives later through mResult on the handler's thread.
     */
    public void doGet(String url, Map<String, String> params, HttpResult mResult) {
        mThreadPool.execute(new Get(url, mResult, TYPE_DEFAULT, params));
    }

    public void doPost(String url, Map<String, String> params, HttpResult mResult) {
        mThreadPool.execute(new Post(url, mResult, TYPE_DEFAULT, params));
    }

    /**
     * The boundary in this Content-Type must equal the one that bulidFormText and UpFile write
     * into the body.
     */
    public void doUpFile(String url, Map<String, String> params, Map<String, File> fileparams, HttpResult mResult) {
        mThreadPool.execute(new UpFile(url, mResult, MUTIPART_FORMDATA + ";boundary=" + BOUNDARY, params, fileparams));
    }

    /**
     * Only the exception's message reaches Error, and it is null when the exception carries none.
     */
    private void requestExcep(Exception e, HttpResult mResult) {
        Entity mEntity = new Entity();
        mEntity.mResult = mResult;
        mEntity.obj = e.getMessage();
        handler.obtainMessage(HttpConnectionHandler.ERROR, mEntity).sendToTarget();
    }

    /**
     * Builds the processor on the first request for a type and reuses that instance after that.
     */
    private MyProcess getResultType(int type) {
        // the cache is shared by every instance and their pool threads
        synchronized (resultTypeProcess) {
            MyProcess mProcess = resultTypeProcess.get(type);
            if (mProcess == null) {
                switch (type) {
                    case PROCESS_TYPE_STRING:
                        mProcess = new ProcessForString(handler);
                        resultTypeProcess.put(type, mProcess);
                        break;
                }
            }
            return mProcess;
        }
    }

    private StringBuffer bulidparams(Map<String, String> params, String method, String url) throws UnsupportedEncodingException {
        StringBuffer buf = new StringBuffer();
        if (params != null && params.size() > 0) {
            if (method.equals(GET)) {
                buf.append(url);
                buf.append("?");
            } else if (method.equals(POST)) {

            }
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) {
                    buf.append("&");
                }
                buf.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), CHARSET)));
                i++;
            }
        }
        return buf;
    }

    /**
     * Each entry becomes one part: a --BOUNDARY line, a Content-Disposition line naming the key, a
     * blank line, the value and CRLF. For example, {k=v} gives --BOUNDARY CRLF,
     * Content-Disposition:form-data;name="k" CRLF, CRLF, v CRLF. Null or empty input yields an
     * empty string, and no closing delimiter is added here.
     */
    private String bulidFormText(Map<String, String> paramText) {
        String entryText = "";
        if (paramText != null && !paramText.isEmpty()) {
            StringBuffer buf = new StringBuffer("");
            for (Map.Entry<String, String> entry : paramText.entrySet()) {
                buf.append(PREFIX).append(BOUNDARY).append(LINEND);
                buf.append("Content-Disposition:form-data;name=\"" + entry.getKey() + "\"" + LINEND);
                buf.append(LINEND);
                buf.append(entry.getValue());
                buf.append(LINEND);
            }
            entryText = buf.toString();
        }
        return entryText;
    }

    /**
     * shutdownNow tries to interrupt running tasks and drops queued ones, whose callbacks then
     * never fire; later doX calls on this instance are rejected by the pool.
     */
    public void recycle() {
        mThreadPool.shutdownNow();
    }

    /**
     * Carries a callback and its payload from a pool thread to the handler; obj holds a String for
     * both message kinds.
     */
    public static class Entity {
        HttpResult mResult;
        Object obj;
    }

    private class HttpConnectionHandler extends Handler {
        private static final int ERROR = 0;
        private static final int SUCCESS = 1;

        @Override
        public void handleMessage(Message msg) {
            // These what values must match the senders: requestExcep posts ERROR, and
            // ProcessForString posts 1, which is SUCCESS.
            switch (msg.what) {
                case ERROR: {
                    Entity mEntity = (Entity) msg.obj;
                    HttpResult mResult = mEntity.mResult;
                    // Runs on the handler's Looper thread, so Error and Success may touch the UI
                    // directly.
                    mResult.Error((String) mEntity.obj);
                    break;
                }
                case SUCCESS: {
                    Entity mEntity = (Entity) msg.obj;
                    HttpResult mResult = mEntity.mResult;
                    mResult.Success((String) mEntity.obj);
                    break;
                }
            }
        }
    }

    private class Get implements Runnable {
        private String url;
        private HttpResult mResult;
        private String type;
        private Map<String, String> params;

        public Get(String url, HttpResult mResult, String type, Map<String, String> params) {
            this.url = url;
            this.mResult = mResult;
            this.type = type;
            this.params = params;
        }

        @Override
        public void run() {
            HttpURLConnection mHttpURLConnection = null;
            InputStream mInputStream = null;
            try {
                StringBuffer buf = bulidparams(params, GET, url);
                // When params are empty buf is empty, so the bare url is used.
                mHttpURLConnection = getHttpURLConnection(buf.length() > 0 ? buf.toString() : url, GET, true, false, 0, type);
                mHttpURLConnection.connect();
                mInputStream = mHttpURLConnection.getInputStream();
                getResultType(ResultType).process(mInputStream, mResult);
            } catch (Exception e) {
                requestExcep(e, mResult);
            } finally {
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        }
    }

    private class Post implements Runnable {
        private String url;
        private HttpResult mResult;
        private String type;
        private Map<String, String> params;

        public Post(String url, HttpResult mResult, String type, Map<String, String> params) {
            this.url = url;
            this.mResult = mResult;
            this.type = type;
            this.params = params;
        }

        @Override
        public void run() {
            HttpURLConnection mHttpURLConnection = null;
            InputStream mInputStream = null;
            DataOutputStream mDataOutputStream = null;
            try {
                StringBuffer buf = bulidparams(params, POST, "");
                mHttpURLConnection = getHttpURLConnection(url, POST, true, params == null ? false : true, buf.length(), type);
                mHttpURLConnection.connect();
                // Nothing is written when there are no params, so the request body stays empty.
                if (buf.length() > 0) {
                    mDataOutputStream = new DataOutputStream(mHttpURLConnection.getOutputStream());
                    // writeBytes writes only the low byte of each char, which matches ASCII text
                    // such as URLEncoder output.
                    mDataOutputStream.writeBytes(buf.toString());
                    mDataOutputStream.flush();
                }
                // Any status other than 200, including other 2xx codes, reaches Error with this
                // fixed message.
                if (mHttpURLConnection.getResponseCode() != 200) {
                    throw new RuntimeException("HTTP Request code is not 200!");
                }
                mInputStream = mHttpURLConnection.getInputStream();
                getResultType(ResultType).process(mInputStream, mResult);
            } catch (Exception e) {
                requestExcep(e, mResult);
            } finally {
                if (mDataOutputStream != null) {
                    try {
                        mDataOutputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        }
    }

    private class UpFile implements Runnable {
        private String url;
        private HttpResult mResult;
        private String type;
        private Map<String, String> params;
        private Map<String, File> fileparams;

        public UpFile(String url, HttpResult mResult, String type, Map<String, String> params, Map<String, File> fileparams) {
            super();
            this.url = url;
            this.mResult = mResult;
            this.type = type;
            this.params = params;
            this.fileparams = fileparams;
        }

        @Override
        public void run() {
            InputStream mInputStream = null;
            DataOutputStream mDataOutputStream = null;
            HttpURLConnection mHttpURLConnection = null;
            try {
                // the multipart body is always written, also when there are no text params
                mHttpURLConnection = getHttpURLConnection(url, POST, true, true, 0, type);
                mHttpURLConnection.connect();
                mDataOutputStream = new DataOutputStream(mHttpURLConnection.getOutputStream());
                String entryText = bulidFormText(params);
                // Text fields go first, then one part per file, then the closing delimiter.
                mDataOutputStream.write(entryText.getBytes(CHARSET));
                DataInputStream in;
                int bytes = 0;
                byte[] bufferOut = new byte[1024];
                // fileparams must not be null; a null map throws here and is reported through
                // Error.
                for (String key : fileparams.keySet()) {
                    StringBuffer sb = new StringBuffer("");
                    sb.append(PREFIX).append(BOUNDARY).append(LINEND);
                    // filename carries the file's full path from getPath(), not only its name.
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileparams.get(key).getPath() + "\"" + LINEND);
                    sb.append("Content-Type:" + CONTENTTYPE + ";charset=" + CHARSET + LINEND);
                    sb.append(LINEND);
                    mDataOutputStream.write(sb.toString().getBytes(CHARSET));
                    in = new DataInputStream(new FileInputStream(fileparams.get(key)));
                    try {
                        // Copies the file in 1024-byte chunks; the CRLF written after it ends the
                        // part before the next delimiter.
                        while ((bytes = in.read(bufferOut)) != -1) {
                            mDataOutputStream.write(bufferOut, 0, bytes);
                        }
                        mDataOutputStream.write(LINEND.getBytes());
                    } finally {
                        // Closing in finally frees the file handle even when a write to the
                        // connection fails.
                        in.close();
                    }
                }
                // The closing delimiter --BOUNDARY-- ends the multipart body and is written even
                // when fileparams is empty.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
                mDataOutputStream.write(end_data);
                mDataOutputStream.flush();
                if (mHttpURLConnection.getResponseCode() != 200) {
                    throw new RuntimeException("HTTP Request code is not 200!");
                }
                mInputStream = mHttpURLConnection.getInputStream();
                getResultType(ResultType).process(mInputStream, mResult);
            } catch (Exception e) {
                requestExcep(e, mResult);
            } finally {
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        }
    }
}
