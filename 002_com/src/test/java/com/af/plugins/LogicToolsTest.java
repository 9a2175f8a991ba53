/*
 * Tests batch logic posting and the asynchronous post helper against a local HTTP server that logs
 * each request's path and body and answers {"code":200}. Posts arrive from background threads in
 * no fixed order, so take gathers a given count into a set. Each test clears the shared queue
 * first so leftovers from another test do not count. One test registers a connector MBean on the
 * JVM-wide platform server so the port can be found without being passed.
 */
package com.af.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.af.plugins.xq.AsyncTools;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.DynamicMBean;
import javax.management.MBeanInfo;
import javax.management.ObjectName;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** LogicTools and AsyncTools against a local logic service that records the posts. */
class LogicToolsTest {
    private static HttpServer server;
    private static String port;
    private static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            // Each entry is the path, a space and the raw body, for example
            // "/af/rs/logic/async/demo {"id":1}".
            posts.add(ex.getRequestURI().getPath() + " " + (in.hasNext() ? in.next() : ""));
            byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        port = String.valueOf(server.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * Collects n posts as a set, so arrival order does not matter but duplicates would collapse.
     * Each poll waits up to ten seconds, and a missing post fails with its position, such as "post
     * 2 of 2".
     */
    private static Set<String> take(int n) throws InterruptedException {
        Set<String> got = new HashSet<>();
        for (int i = 0; i < n; i++) {
            String post = posts.poll(10, TimeUnit.SECONDS);
            assertNotNull(post, "post " + (i + 1) + " of " + n);
            got.add(post);
        }
        return got;
    }

    @Test
    void batchReachesTheLogic() throws Exception {
        posts.clear();
        // One element is an object and one is a JSON string. Both reach the logic URL, built from
        // host, "af", port and logic name, as the same kind of object body.
        LogicTools.batchRunLogic(new JSONArray("[{\"id\":1},\"{\\\"id\\\":2}\"]"), "127.0.0.1", "af", port, "demo");
        assertEquals(new HashSet<>(Arrays.asList("/af/rs/logic/async/demo {\"id\":1}", "/af/rs/logic/async/demo {\"id\":2}")), take(2));
    }

    @Test
    void callbackReceivesTheProgress() throws Exception {
        posts.clear();
        // With a callback URL, each item produces a logic post and a progress post, so two items
        // give four posts in all.
        LogicTools.batchRunLogic(new JSONArray("[{\"id\":1},{\"id\":2}]"), "127.0.0.1", "af", port, "demo",
                "http://127.0.0.1:" + port + "/progress");
        Set<String> progress = new HashSet<>();
        for (String post : take(4)) {
            if (post.startsWith("/progress ")) {
                // "/progress " is ten characters long, so the substring is the JSON body.
                JSONObject p = new JSONObject(post.substring(10));
                assertEquals(2, p.getInt("total"));
                // The progress posts report total 2 and currentProgress 1 and 2. They are checked
                // as a set because their order is not fixed.
                progress.add(String.valueOf(p.getInt("currentProgress")));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), progress);
    }

    @Test
    void portFromTheTomcatConnector() throws Exception {
        // Answers only the protocol attribute, with "HTTP/1.1", which is all this test asks of the
        // connector.
        DynamicMBean connector = new DynamicMBean() {
            public Object getAttribute(String name) {
                return "protocol".equals(name) ? "HTTP/1.1" : null;
            }
            public void setAttribute(Attribute attribute) { }
            public AttributeList getAttributes(String[] names) {
                return new AttributeList();
            }
            public AttributeList setAttributes(AttributeList attributes) {
                return attributes;
            }
            public Object invoke(String action, Object[] params, String[] signature) {
                return null;
            }
            public MBeanInfo getMBeanInfo() {
                return new MBeanInfo(getClass().getName(), "Connector", null, null, null, null);
            }
        };
        // The port key of the object name is the local server's port.
        ObjectName name = new ObjectName("Catalina:type=Connector,port=" + port);
        ManagementFactory.getPlatformMBeanServer().registerMBean(connector, name);
        try {
            posts.clear();
            // A null port leaves the plugin to find the port through the registered connector.
            LogicTools.batchRunLogic(new JSONArray("[{\"id\":3}]"), "127.0.0.1", "af", null, "demo");
            assertEquals(new HashSet<>(Arrays.asList("/af/rs/logic/async/demo {\"id\":3}")), take(1));
        } finally {
            // Unregistered in finally because the platform MBean server is shared by the whole
            // JVM, and a leftover name would make a later registration fail.
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
        }
    }

    @Test
    void postAsyncReportsTheExchange() throws Exception {
        posts.clear();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        AsyncTools tools = new AsyncTools() {
            // Each call pushes the success flag, HTTP status, response text and posted body onto
            // the results queue.
            @Override
            public void callBack(Boolean result, String httpCode, String response, String body) {
                results.add(result + " " + httpCode + " " + response + " " + body);
            }
        };
        tools.postAsync("http://127.0.0.1:" + port + "/x", new JSONObject("{a:1}"), true);
        // A JSON object is posted as its text, so the logged body is {"a":1}.
        assertEquals("true 200 {\"code\":200} {\"a\":1}", results.poll(10, TimeUnit.SECONDS));
        // Nothing listens on port 1, so the callback reports false; only that flag is checked.
        tools.postAsync("http://127.0.0.1:1/x", "b", true);
        String failed = results.poll(10, TimeUnit.SECONDS);
        assertNotNull(failed);
        assertFalse(Boolean.parseBoolean(failed.split(" ")[0]));
        // With the last argument false, no callback fires, so the one-second poll returns null.
        tools.postAsync("http://127.0.0.1:" + port + "/y", "c", false);
        // Two posts reach the server, /x and /y, because the failed post never arrived.
        assertTrue(take(2).contains("/y c"));
        assertNull(results.poll(1, TimeUnit.SECONDS));
    }
}
