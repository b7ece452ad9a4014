/*
 * Exercises HttpConnection's doGet, doPost and doUpFile against the local backend and against a
 * short-lived JDK HttpServer. The Reply callback records which of Success or Error ran, the text
 * it got and the thread it ran on; each test starts a request and then lets until spin the looper
 * until how is set.
 */
package com.client.qilin.HttpURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.client.qilin.AppTest;
import com.client.qilin.tool.URLManager;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The request path every screen rests on: a reply reaches Success, a failure Error, both on the main thread. */
public class HttpConnectionTest extends AppTest {

    @Test
    public void aReplyReachesSuccessWholeOnTheMainThread() {
        Reply reply = post(URLManager.getNotifications()); // over 256 bytes of Chinese text
        until(() -> reply.text != null);
        assertEquals("success", reply.how);
        assertTrue(reply.mainThread);
        assertTrue(reply.text, reply.text.contains("22:00至次日06:00专车起步价调整为15元。"));
    }

    @Test
    public void aRefusedPathOrAnUnreachableHostReachesError() throws IOException {
        // The server does not serve this path, so it answers with a status other than 200, and
        // HttpConnection reports that with this fixed text.
        Reply missing = post("http://djserver.example/androidcustomers/no_such_path");
        until(() -> missing.text != null);
        assertEquals("error", missing.how);
        assertEquals("HTTP Request code is not 200!", missing.text);
        assertTrue(missing.mainThread);

        int closed;
        // Port 0 binds a free port, and closing the socket at once leaves a port where nothing
        // listens, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Reply unreachable = post("http://localhost:" + closed + "/androidcustomers/get_branchs_phone");
        // Only how is checked, because the error text for a refused connection is not fixed by
        // this code.
        until(() -> unreachable.how != null);
        assertEquals("error", unreachable.how);
    }

    @Test
    public void aGetWithoutParametersReachesItsAddress() {
        Reply reply = new Reply();
        // A null parameter map must still produce a request to the bare address.
        new HttpConnection().doGet(URLManager.getNotifications(), null, reply);
        until(() -> reply.how != null);
        assertEquals("success", reply.how);
    }

    @Test
    public void anUploadSendsChineseTextWhole() throws IOException {
        String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler keeps the raw body and answers 200 with no body, since a length of -1 means
        // no response body.
        server.createContext("/", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            Reply reply = new Reply();
            Map<String, String> text = Collections.singletonMap("content", "人民广场");
            new HttpConnection().doUpFile("http://localhost:" + server.getAddress().getPort() + "/", text,
                    new HashMap<String, File>(), reply);
            until(() -> reply.how != null);
            // The value must sit between CRLFs as a multipart part body and decode as UTF-8, so
            // bytes sent in any other charset would not match.
            assertTrue(body[0], body[0].contains("\r\n人民广场\r\n"));
        } finally {
            server.stop(0);
        }
    }

    private static Reply post(String url) {
        Reply reply = new Reply();
        new HttpConnection().doPost(url, new HashMap<String, String>(), reply);
        return reply;
    }

    /**
     * how stays null until one of the callbacks runs, and that is the condition the until loops
     * wait on.
     */
    private static class Reply extends HttpResult {
        String how;
        String text;
        boolean mainThread;

        @Override
        public void Success(String result) {
            answer("success", result);
        }

        @Override
        public void Error(String error) {
            answer("error", error);
        }

        private void answer(String how, String text) {
            this.how = how;
            this.text = text;
            // Under Robolectric the main looper's thread is the test thread, so this is true only
            // when HttpConnection posted the callback back to the main looper.
            mainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
