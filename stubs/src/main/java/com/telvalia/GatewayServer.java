package com.telvalia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the servers the plug-ins talk to, which can't be had here: the Shaoguan SMS gateway
 * (ShaoguanSmsPlugin), the Qufu SMS gateway (qufuSmsPlugin), the Qufu WeChat gateway (qufuweixinPlugin)
 * and the host's logic service (LogicTools, the Kafka consumer, callback URLs).
 * Start: <pre>GatewayServer &lt;port&gt;</pre> listening on 127.0.0.1.
 */
public class GatewayServer {
    private static final AtomicLong MESSAGE_ID = new AtomicLong(System.currentTimeMillis() * 100);

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("gateway stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MWGate/wmgw.asmx/MongateMULTIXSend", GatewayServer::shaoguan);
        server.createContext("/sms.aspx", GatewayServer::qufuSms);
        server.createContext("/weixin", GatewayServer::weixin);
        server.createContext("/", GatewayServer::logic);
        server.start();
        return server;
    }

    /** body: userId=…&amp;password=…&amp;multixmt=0|*|phone|Base64 of the GBK text; answers a message id or -1 */
    private static void shaoguan(HttpExchange ex) throws IOException {
        Map<String, String> p = params(body(ex));
        String[] multixmt = p.getOrDefault("multixmt", "").split("\\|");
        String result = "-1";
        if (!p.getOrDefault("userId", "").isEmpty() && !p.getOrDefault("password", "").isEmpty()
                && multixmt.length == 4 && !multixmt[2].isEmpty()) {
            try {
                String text = new String(Base64.getDecoder().decode(multixmt[3]), Charset.forName("GBK"));
                System.out.println("Shaoguan SMS to " + multixmt[2] + ": " + text);
                result = String.valueOf(MESSAGE_ID.incrementAndGet());
            } catch (IllegalArgumentException e) {
                System.out.println("Shaoguan SMS: text is no Base64");
            }
        }
        answer(ex, 200, "<string xmlns=\"http://tempuri.org/\">" + result + "</string>");
    }

    /** parameters from the query and the form body; answers returnsms with Success or Faild */
    private static void qufuSms(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        p.putAll(params(body(ex)));
        String status = "Success";
        String message = "ok";
        for (String key : new String[]{"userid", "account", "password", "mobile", "content"}) {
            if (p.getOrDefault(key, "").isEmpty()) {
                status = "Faild";
                message = "missing " + key;
            }
        }
        if (!"send".equals(p.get("action"))) {
            status = "Faild";
            message = "action is not send";
        }
        int count = 0;
        if ("Success".equals(status)) {
            count = p.get("mobile").split(",").length;
            System.out.println("Qufu SMS " + p.get("userid") + "/" + p.get("account") + " to " + p.get("mobile") + ": " + p.get("content"));
        }
        answer(ex, 200, "<returnsms><returnstatus>" + status + "</returnstatus><message>" + message
                + "</message><successCounts>" + count + "</successCounts></returnsms>");
    }

    /** POST a JSON object, or GET with the URL-encoded JSON object as query */
    private static void weixin(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            JSONObject data;
            try {
                data = new JSONObject(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
            } catch (RuntimeException e) {
                answer(ex, 400, "no JSON object in the query");
                return;
            }
            System.out.println("WeChat GET: " + data);
            answer(ex, 200, new JSONArray().put(data.put("returnstatus", "Success")).toString());
            return;
        }
        String status = "Success";
        try {
            System.out.println("WeChat POST: " + new JSONObject(body(ex)));
        } catch (RuntimeException e) {
            status = "Faild";
        }
        answer(ex, 200, new JSONObject().put("data", new JSONObject().put("returnstatus", status)).toString());
    }

    /** the logic service (/&lt;service&gt;/rs/logic/async/&lt;logic&gt;) and any callback URL */
    private static void logic(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            answer(ex, 404, "not found");
            return;
        }
        System.out.println("POST " + ex.getRequestURI().getPath() + " " + body(ex));
        answer(ex, 200, "{\"code\":200}");
    }

    private static String body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.startsWith("multixmt=") ? pair.substring(eq + 1)
                        : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
