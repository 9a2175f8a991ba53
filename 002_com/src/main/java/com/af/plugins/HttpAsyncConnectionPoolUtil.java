/*
 * Sends HTTP and HTTPS requests without waiting for the response, using a pooled Apache async
 * client. getHttpClient lazily builds one shared client, guarded by a lock and a volatile field,
 * and starts it before returning it. Callers may instead pass their own client, for example one
 * built with a custom SSL strategy. Each request method applies the shared timeouts, attaches a
 * raw or form-encoded body and any headers, sets the URI and submits the request with an
 * InnerAsyncResponse callback, which later reads the response and only logs it.
 */
package com.af.plugins;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.nio.conn.NoopIOSessionStrategy;
import org.apache.http.nio.conn.SchemeIOSessionStrategy;
import org.apache.http.nio.conn.ssl.SSLIOSessionStrategy;
import org.apache.http.nio.reactor.IOReactorException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class HttpAsyncConnectionPoolUtil {

    private final static Logger logger = Logger.getLogger(HttpAsyncConnectionPoolUtil.class);

    /**
     * Read once when the class loads, so later config changes are not seen. RequestConfig takes
     * milliseconds, and the connect timeout also limits the wait for a free pooled connection.
     */
    private static final int CONNECT_TIMEOUT = Config.getConnectTimeout();
    private static final int SOCKET_TIMEOUT = Config.getSocketTimeout();
    /**
     * Used as both the pool total and the per-route cap, so requests to a single host may take
     * every connection in the pool.
     */
    private static final int MAX_CONN = Config.getHttpMaxPoolSize();

    /**
     * volatile makes the double-checked locking in getHttpClient work: a thread that sees a
     * non-null value also sees the fully built client.
     */
    private static volatile CloseableHttpAsyncClient httpClient = null;

    private static final Object syncLock = new Object();

    /**
     * Builds a new RequestConfig on each call and replaces any config already on the request.
     * Every request method calls this first.
     */
    private static void setRequestConfig(HttpRequestBase httpRequestBase) {
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(CONNECT_TIMEOUT)
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT).build();
        httpRequestBase.setConfig(requestConfig);
    }

    /**
     * 获取客户端连接池
     *
     * @return
     */
    public static CloseableHttpAsyncClient getHttpClient() {
        // The lock is taken only while the client is still null. The second null check inside the
        // lock stops a thread that waited on the lock from building a second client.
        if (httpClient == null) {
            // 多线程下多个线程同时调用getHttpClient容易导致重复创建httpClient对象的问题,所以加上了同步锁
            synchronized (syncLock) {
                if (httpClient == null) {
                    httpClient = createHttpClient();
                }
            }
        }
        // start runs on every call, not only after creation, so the shared client is running
        // before any request is submitted through it.
        httpClient.start();
        return httpClient;
    }

    /**
     * 获取客户端连接池
     *
     * @param sslSocketFactory https连接工厂
     * @return
     */
    public static CloseableHttpAsyncClient getHttpClient(SSLIOSessionStrategy sslSocketFactory) {
        // Builds a separate client on each call instead of using the shared field. The caller owns
        // it and closes it with closeConnectionPool.
        return createHttpClient(sslSocketFactory);
    }

    /**
     * 创建带连接池的客户端
     *
     * @return
     */
    private static CloseableHttpAsyncClient createHttpClient() {
        return createHttpClient(null);
    }

    /**
     * 创建带连接池的客户端
     *
     * @param sslSocketFactory https连接工厂
     * @return
     */
    private static CloseableHttpAsyncClient createHttpClient(SSLIOSessionStrategy sslSocketFactory) {
        // Create a registry of custom connection session strategies for supported
        // protocol schemes.
        if (sslSocketFactory == null) {
            logger.debug("\u521b\u5efaHTTP\u5f02\u6b65\u5ba2\u6237\u7aef\u4f1a\u8bdd");
            // Without a supplied strategy, https connections use the library's default SSL
            // strategy.
            sslSocketFactory = SSLIOSessionStrategy.getDefaultStrategy();
        } else {
            logger.debug("\u521b\u5efahttps\u5f02\u6b65\u5ba2\u6237\u7aef\u4f1a\u8bdd");
        }
        // Maps each URI scheme to its session setup: plain http needs none, and https goes through
        // the chosen SSL strategy. A URI with any other scheme has no entry here.
        Registry<SchemeIOSessionStrategy> registry = RegistryBuilder.<SchemeIOSessionStrategy> create()
                .register("http", NoopIOSessionStrategy.INSTANCE)
                .register("https", sslSocketFactory).build();

        //io设置SO_KEEPALIVE属性，这是tcp协议的一个参数
        // io循环线程数设置为cpu个数
        IOReactorConfig ioReactorConfig = IOReactorConfig.custom()
                        .setIoThreadCount(Runtime.getRuntime().availableProcessors())
                        .setSoKeepAlive(true).build();

        DefaultConnectingIOReactor reactor = null;
        try {
             // The I/O thread count follows the CPU count, so an 8-core machine gets 8 reactor
             // threads, each with TCP keep-alive turned on.
             reactor = new DefaultConnectingIOReactor(ioReactorConfig);
        } catch (IOReactorException e) {
            // The checked IOReactorException is wrapped, so the failure reaches callers of
            // getHttpClient as an unchecked exception.
            throw new RuntimeException(e);
        }

        // Create a connection manager with custom configuration.
        PoolingNHttpClientConnectionManager connectionManager = new PoolingNHttpClientConnectionManager(reactor, registry);
        // Configure total max or per route limits for persistent connections
        // that can be kept in the pool or leased by the connection manager.
        connectionManager.setMaxTotal(MAX_CONN);
        connectionManager.setDefaultMaxPerRoute(MAX_CONN);

        // Decides how long an idle pooled connection may be reused. A Keep-Alive header with a
        // numeric timeout in seconds wins; otherwise a fixed value chosen by host name applies.
        ConnectionKeepAliveStrategy myStrategy = (response, context) -> {
                // Honor 'keep-alive' header
                HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
                while (it.hasNext()) {
                            HeaderElement he = it.nextElement();
                            String param = he.getName();
                            String value = he.getValue();
                            if (value != null && "timeout".equalsIgnoreCase(param)) {
                                        try {
                                                    // Converts seconds to milliseconds, so "Keep-Alive:
                                                    // timeout=15" gives 15000. A non-numeric value is
                                                    // skipped and the loop moves on to the next element.
                                                    return Long.parseLong(value) * 1000;
                                        } catch(NumberFormatException ignore) {
                                        }
                            }
                }
                // Reached only when no usable timeout was found. The target host is read from the
                // request context set by the client.
                HttpHost target = (HttpHost) context.getAttribute(HttpClientContext.HTTP_TARGET_HOST);
                // One specific host gets 5000 ms; every other host gets 30000 ms.
                if ("www.naughty-server.com".equalsIgnoreCase(target.getHostName())) {
                            // Keep alive for 5 seconds only
                            return 5 * 1000;
                } else {
                            // otherwise keep alive for 30 seconds
                            return 30 * 1000;
                }
        };
        return HttpAsyncClients.custom().setConnectionManager(connectionManager).setKeepAliveStrategy(myStrategy).build();
    }



    
    /**
     * A null or empty string leaves the entity untouched. Otherwise the text is sent as-is,
     * encoded in UTF-8.
     */
    private static void setPostParams(HttpEntityEnclosingRequestBase base, String params) {
        if (params != null && !"".equals(params)) {
            StringEntity se = new StringEntity(params, StandardCharsets.UTF_8);
            base.setEntity(se);
        }
    }
    
    private static void setHeaders(HttpRequestBase base, String headersStr) {
        if (headersStr != null && !"".equals(headersStr)) {
            // The header string must be a JSON object; malformed text makes the JSONObject
            // constructor throw before anything is sent.
            JSONObject headers = new JSONObject(headersStr);
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Non-string values are turned into text, so {"X-Count": 3} sends the header value
                // "3". setHeader replaces any earlier header with the same name.
                String val = String.valueOf(headers.get(key));
                base.setHeader(key, val);
            }
        }
    }
    
    /**
     * Uses the shared, already-started client from getHttpClient.
     */
    public static void request(String path, String value, String headersStr, HttpRequestBase base) throws IOException {
        request(path, value, headersStr, base, getHttpClient());
    }
    
    public static void request(String path, String value, String headersStr, HttpRequestBase base, CloseableHttpAsyncClient httpClient) {
        
        // The order of steps is config, body, headers, then URI. URI.create throws
        // IllegalArgumentException on a malformed path before the request is submitted.
        setRequestConfig(base);
        
        // Only methods that can carry a body, such as POST or PUT, get the value. For GET the
        // value is ignored.
        if (base instanceof HttpEntityEnclosingRequestBase) {//post请求
            setPostParams((HttpEntityEnclosingRequestBase)base, value);
        }
        
        setHeaders(base, headersStr);
        
        base.setURI(URI.create(path));
        
        // The elapsed time covers only the execute call, which hands the request to the client and
        // returns without waiting for the response.
        long begin = System.currentTimeMillis();
        httpClient.execute(base, new InnerAsyncResponse());
        long end = System.currentTimeMillis();
        long time = end - begin;
        String text = "\u8bf7\u6c42\u63a5\u53e3\u8017\u65f6\uff1a" + time + "ms";
        // At 500 ms or more the timing is logged as a warning, so 620 ms warns and 499 ms logs at
        // info.
        if (time >= 500) logger.warn(text);
        else logger.info(text);
    }
    
    /**
     * 关闭连接池
     */
    public static void closeConnectionPool(CloseableHttpAsyncClient httpClient) {
        try {
            // An IOException on close is printed to stderr and not rethrown.
            httpClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以form编码格式@x-www-form-urlencoded 进行http异步请求，JSONObject
     *
     * @param path       请求路径
     * @param params     请求参数,JSONObject形式
     * @param httpClient 客户端连接池
     * @throws IOException
     */
    public static void requestFormUrlEncoded(String path,
                                             JSONObject params,
                                             HttpEntityEnclosingRequestBase base,
                                             CloseableHttpAsyncClient httpClient) throws IOException {
        // Unlike request, this sets no custom headers; the form entity supplies its own content
        // type.
        setRequestConfig(base);
        base.setURI(URI.create(path));
        // The JSON pairs are sent as an application/x-www-form-urlencoded body in UTF-8, so
        // {"a":1,"b":"x y"} becomes a=1&b=x+y.
        base.setEntity(new UrlEncodedFormEntity(paramsConverter(params), StandardCharsets.UTF_8));
        long begin = System.currentTimeMillis();
        httpClient.execute(base, new InnerAsyncResponse());
        long end = System.currentTimeMillis();
        long time = end - begin;
        String text = "\u8bf7\u6c42\u63a5\u53e3\u8017\u65f6\uff1a" + time + "ms";
        if (time >= 500) logger.warn(text);
        else logger.info(text);
    }

    /**
     * 以form编码格式@x-www-form-urlencoded 进行http异步请求，Map<String, String>
     *
     * @param path       请求路径
     * @param params     请求参数
     * @param httpClient 客户端连接池
     * @throws IOException
     */
    public static void requestFormUrlEncoded(String path,
                                             Map<String, String> params,
                                             HttpEntityEnclosingRequestBase base,
                                             CloseableHttpAsyncClient httpClient) throws IOException {
        // The map is wrapped in a JSONObject so both overloads share one encoding path.
        requestFormUrlEncoded(path, new JSONObject(params), base, httpClient);
    }

    private static List<NameValuePair> paramsConverter(JSONObject params) {
        List<NameValuePair> nvps = new LinkedList<>();
        Set<String> paramsSet = params.keySet();
        for (String key : paramsSet) {
            // Pair order follows the JSON key set's iteration. Nested objects or arrays are sent
            // as their JSON text.
            nvps.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
        }
        return nvps;
    }

    /**
     * The callback handed to every execute call in this class. Its result goes only to the log.
     */
    public static class InnerAsyncResponse implements FutureCallback<HttpResponse> {

        @Override
        public void completed(HttpResponse result) {
            String resStr = null;
            // The status code is compared as text, so any code from 200 to 299 counts as success.
            String code = String.valueOf(result.getStatusLine().getStatusCode());
            if (code.startsWith("2")) {
                HttpEntity entity = result.getEntity();
                if (entity != null) {
                    try {
                        // A read failure is printed and leaves resStr null, so the log then shows
                        // "null".
                        resStr = EntityUtils.toString(result.getEntity(), StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String errorEntity = null;
                String data = result.getStatusLine().getReasonPhrase();
                HttpEntity entity = result.getEntity();
                if (entity != null) {
                    try {
                        errorEntity = EntityUtils.toString(result.getEntity(), StandardCharsets.UTF_8);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing error body becomes an empty string rather than null.
                    errorEntity = "";
                }
                // A 404 with reason "Not Found" and no body gives {status: 404, data: 'Not Found',
                // errorEntity: ''}. The text uses single quotes around values.
                resStr = "{status: " + code + ", data: '" + data + "', errorEntity: '" + errorEntity + "'}";
            }
            logger.debug("\u5f02\u6b65\u8bf7\u6c42\u7ed3\u679c\uff1a" + resStr);
        }

        public void failed(final Exception ex) {
            // Connection errors, timeouts and exceptions thrown during the exchange end up here
            // and are logged with their stack trace.
            logger.error("\u5f02\u6b65\u8bf7\u6c42\u65f6\u53d1\u751f\u5f02\u5e38\uff1a",ex);
        }

        /**
         * A cancelled request is dropped silently.
         */
        public void cancelled() {
        }

    }
}
