/*
 * Exercises the SMS and message plugins over real HTTP against a local gateway that is started
 * once for the class and stopped after all tests. A separate test plays the server by hand on a
 * raw socket to check how a plugin handles an error response.
 */
package com.telvalia.plugins.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.telvalia.GatewayServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SmsPluginsTest {
    private static HttpServer gateway;
    private static String url;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick any free port. The shared url is built from the port
        // actually bound, so it must be set before any test runs.
        gateway = GatewayServer.start(0);
        url = "http://127.0.0.1:" + gateway.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        gateway.stop(0);
    }

    @Test
    void shaoguanSms() {
        ShaoguanSmsPlugin sms = new ShaoguanSmsPlugin();
        String send = url + "/MWGate/wmgw.asmx/MongateMULTIXSend";
        // A filled mobile number gives "成功". An empty one, or a path the gateway does not serve,
        // gives "失败" instead of an exception.
        assertEquals("成功", sms.sendSms(send, sms.appendCondition("u", "p", "13800000000", "你好")));
        assertEquals("失败", sms.sendSms(send, sms.appendCondition("u", "p", "", "你好")));
        assertEquals("失败", sms.sendSms(url + "/nothing", "x"));
    }

    @Test
    void qufuSms() {
        qufuSmsPlugin sms = new qufuSmsPlugin();
        String param = sms.appendCondition("u", "a", "p", "13800000000", "测试");
        // The parameter string goes both into the query and into the body. The reply is read from
        // the returnstatus field: "Success" here, or "Faild" when the mobile is empty.
        assertEquals("Success", sms.sendSms(url + "/sms.aspx?" + param, param, "returnstatus"));
        String noMobile = sms.appendCondition("u", "a", "p", "", "测试");
        assertEquals("Faild", sms.sendSms(url + "/sms.aspx?" + noMobile, noMobile, "returnstatus"));
    }

    @Test
    void qufuSmsClosesItsConnectionOnAnError() throws Exception {
        // A backlog of 1 on the loopback address is enough for the single connection the plugin
        // makes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String gone = "http://127.0.0.1:" + server.getLocalPort() + "/sms.aspx";
            // The send runs on its own thread because it blocks waiting on the server that this
            // test drives below.
            new Thread(() -> new qufuSmsPlugin().sendSms(gone, "x", "returnstatus")).start();
            try (Socket s = server.accept()) {
                // With the 5-second timeout, a connection left open makes the final read throw a
                // SocketTimeoutException, which fails the test.
                s.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                // Reads the request headers up to the blank line that ends them and ignores the
                // body.
                while (!in.readLine().isEmpty()) {
                }
                // A 500 status with a two-byte body gives the plugin an error to handle.
                s.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 2\r\n\r\nno".getBytes(StandardCharsets.UTF_8));
                // the plug-in closes its connection: no read times out
                while (in.read() != -1) {
                }
            }
        }
    }

    @Test
    void qufuWeixin() {
        qufuweixinPlugin weixin = new qufuweixinPlugin();
        // The String overload posts a JSON body and returns the reply object, whose data holds the
        // returnstatus.
        JSONObject posted = weixin.send(url + "/weixin", "{\"openid\":\"o1\",\"text\":\"hi\"}");
        assertEquals("Success", posted.getJSONObject("data").getString("returnstatus"));
        // The JSONObject overload works with a URL ending in "?" and returns an array of result
        // rows, here one row for openid o1.
        JSONArray got = weixin.send(url + "/weixin?", new JSONObject("{\"openid\":\"o1\"}"));
        assertEquals(1, got.length());
        assertEquals("o1", got.getJSONObject(0).getString("openid"));
        assertEquals("Success", got.getJSONObject(0).getString("returnstatus"));
        // A 404 is raised as a RuntimeException whose message carries the status code.
        RuntimeException e = assertThrows(RuntimeException.class, () -> weixin.send(url + "/nothing?", new JSONObject()));
        assertEquals("send error code: 404", e.getMessage());
    }
}
