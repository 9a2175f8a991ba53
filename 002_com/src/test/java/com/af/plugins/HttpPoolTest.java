/*
 * Tests the synchronous and asynchronous HTTP pool helpers and the TCP JSON sender against local
 * servers. The HTTP server logs each request as method, URI, Content-Type and body into a static
 * queue and answers "answer " plus the body, with 404 on /missing. Tests read that queue in order
 * through next, so every request must be drained, even one that errored, or a later assertion sees
 * a stale entry.
 */
package com.af.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.af.plugins.sms.TCPClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HTTP pools and the TCP client against a local server that records what reaches it. */
class HttpPoolTest {
    private static HttpServer server;
    private static String url;
    /**
     * The server thread fills this queue and the test thread reads it, which is why it is a
     * blocking queue.
     */
    private static final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The \A delimiter reads the whole body as one token. An empty body has no token,
            // hence the hasNext check.
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
            byte[] answer = ("answer " + body).getBytes(StandardCharsets.UTF_8);
            // The length must be the byte count of the UTF-8 answer, not its character count.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static String next() throws InterruptedException {
        // Waits up to ten seconds and returns null on timeout, so a lost request fails the
        // assertion instead of hanging the test.
        return received.poll(10, TimeUnit.SECONDS);
    }

    @Test
    void syncPool() throws Exception {
        // Null headers send no Content-Type, which the log line records as "null".
        assertEquals("answer ", HttpConnectionPoolUtil.request(url + "/get?a=1", null, null, new HttpGet()));
        assertEquals("GET /get?a=1 null ", next());
        // Headers are passed as JSON text that maps header names to values.
        String json = "{\"Content-Type\":\"application/json\"}";
        assertEquals("answer {\"a\":1}", HttpConnectionPoolUtil.request(url + "/post", "{\"a\":1}", json, new HttpPost()));
        assertEquals("POST /post application/json {\"a\":1}", next());
        // A 404 comes back as a formatted string holding the status, the reason and the error
        // body, rather than as an exception.
        assertEquals("{status: 404, data: 'Not Found', errorEntity: 'answer x'}",
                HttpConnectionPoolUtil.request(url + "/missing", "x", null, new HttpPost()));
        // Drains the logged 404 request so the next comparison sees the form post.
        next();
        // Form fields are URL-encoded as UTF-8, so 中 becomes %E4%B8%AD.
        assertEquals("answer a=%E4%B8%AD", HttpConnectionPoolUtil.requestFormUrlEncoded(url + "/form", new JSONObject("{a:'中'}"),
                new HttpPost(), HttpConnectionPoolUtil.getHttpClient()));
        assertTrue(next().startsWith("POST /form application/x-www-form-urlencoded"));
        assertEquals("{status: 404, data: 'Not Found', errorEntity: 'answer x=1'}", HttpConnectionPoolUtil.requestFormUrlEncoded(
                url + "/missing", new JSONObject("{x:1}"), new HttpPost(), HttpConnectionPoolUtil.getHttpClient()));
        next();
        // nothing listens on port 1: the network error reaches the caller
        assertThrows(IOException.class, () -> HttpConnectionPoolUtil.requestFormUrlEncoded("http://127.0.0.1:1/form",
                new JSONObject("{a:1}"), new HttpPost(), HttpConnectionPoolUtil.getHttpClient()));
        StringBuilder meta = new StringBuilder();
        // The entity is handed to the callback instead of being returned as a string, and the
        // callback must wrap the checked exception.
        HttpConnectionPoolUtil.requestMetaData(url + "/file", null, null, new HttpGet(), e -> {
            try {
                meta.append(EntityUtils.toString(e));
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertEquals("answer ", meta.toString());
        next();
        // For metadata requests, a 404 is thrown as a RuntimeException.
        assertThrows(RuntimeException.class, () -> HttpConnectionPoolUtil.requestMetaData(url + "/missing", null, null, new HttpGet(), e -> { }));
    }

    @Test
    void asyncPool() throws Exception {
        // Clears entries left by other tests, because the asynchronous call returns before the
        // server has logged anything.
        received.clear();
        HttpAsyncConnectionPoolUtil.request(url + "/async", "{\"b\":2}", "{\"Content-Type\":\"application/json\"}", new HttpPost());
        assertEquals("POST /async application/json {\"b\":2}", next());
        HttpAsyncConnectionPoolUtil.requestFormUrlEncoded(url + "/aform", new JSONObject("{b:'中'}"), new HttpPost(),
                HttpAsyncConnectionPoolUtil.getHttpClient());
        String form = next();
        // The form line is checked only by prefix and suffix, and the failure message shows the
        // actual line.
        assertTrue(form.startsWith("POST /aform application/x-www-form-urlencoded") && form.endsWith(" b=%E4%B8%AD"), form);
    }

    @Test
    void jsonOverTcp() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The client can connect and write before accept runs, because the listening socket
            // queues the connection.
            TCPClient.sendsocket(new JSONObject("{a:1}"), "127.0.0.1", String.valueOf(socket.getLocalPort()));
            try (Socket client = socket.accept(); InputStream in = client.getInputStream()) {
                // Reading to the end of the stream completes only once the client has closed, so
                // the body is exactly the compact JSON text.
                assertEquals("{\"a\":1}", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }
    }
}
