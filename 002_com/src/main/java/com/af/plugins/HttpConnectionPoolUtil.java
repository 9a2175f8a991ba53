/*
 * Runs blocking HTTP and HTTPS requests through a pooled Apache client and returns or passes on
 * the response. getHttpClient lazily builds one shared client under a lock with a volatile field;
 * callers may instead supply their own client, for example one built with a custom SSL socket
 * factory. Each request method applies the shared timeouts, sets the body, headers and URI,
 * executes the request and closes the response in a finally block, which returns the connection to
 * the pool. A 2xx response yields its body or goes to a callback; other statuses become a status
 * string or an exception.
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
import java.util.concurrent.TimeUnit;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

public class HttpConnectionPoolUtil {

    private final static Logger logger = Logger.getLogger(HttpConnectionPoolUtil.class);

    /**
     * Read once at class load. RequestConfig treats these as milliseconds, and the connect timeout
     * also limits how long a request waits for a free pooled connection.
     */
    private static final int CONNECT_TIMEOUT = Config.getConnectTimeout();
    private static final int SOCKET_TIMEOUT = Config.getSocketTimeout();
    /**
     * Applied to both the pool total and the per-route cap, so a single host may use every pooled
     * connection.
     */
    private static final int MAX_CONN = Config.getHttpMaxPoolSize();

    /**
     * volatile so that threads skipping the lock in getHttpClient see a fully built client.
     */
    private static volatile CloseableHttpClient httpClient = null;

    private static final Object syncLock = new Object();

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
    public static CloseableHttpClient getHttpClient() {
        // Double-checked locking: the outer check avoids the lock once the client exists, and the
        // inner check stops a waiting thread from building a second client. No start call is
        // needed, since a blocking client is usable as soon as it is built.
        if (httpClient == null) {
            // 多线程下多个线程同时调用getHttpClient容易导致重复创建httpClient对象的问题,所以加上了同步锁
            synchronized (syncLock) {
                if (httpClient == null) {
                    httpClient = createHttpClient();
                }
            }
        }
        return httpClient;
    }

    /**
     * 获取客户端连接池
     *
     * @param sslSocketFactory https连接工厂
     * @return
     */
    public static CloseableHttpClient getHttpClient(LayeredConnectionSocketFactory sslSocketFactory) {
        // Returns a new client and pool on each call. The caller owns both and must close them
        // itself.
        return createHttpClient(sslSocketFactory);
    }

    /**
     * 创建带连接池的客户端
     *
     * @return
     */
    private static CloseableHttpClient createHttpClient() {
        return createHttpClient(null);
    }

    /**
     * 创建带连接池的客户端
     *
     * @param sslSocketFactory https连接工厂
     * @return
     */
    private static CloseableHttpClient createHttpClient(LayeredConnectionSocketFactory sslSocketFactory) {
        // Without a supplied factory, https connections use the library's default SSL socket
        // factory.
        ConnectionSocketFactory csf = sslSocketFactory;
        if (csf == null) {
            logger.debug("\u521b\u5efahttp\u5ba2\u6237\u7aef\u4f1a\u8bdd");
            csf = SSLConnectionSocketFactory.getSocketFactory();
        } else {
            logger.debug("\u521b\u5efahttps\u5ba2\u6237\u7aef\u4f1a\u8bdd");
        }

        // 支持http和https
        Registry<ConnectionSocketFactory> registry = RegistryBuilder
                .<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", csf).build();

        // 连接管理器
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);

        // 连接池的最大连接数
        manager.setMaxTotal(MAX_CONN);
        // 每个路由的最大连接数
        manager.setDefaultMaxPerRoute(MAX_CONN);

        // Keeps an idle connection for as many seconds as the server's Keep-Alive timeout,
        // converted to milliseconds, so "timeout=20" gives 20000. A non-numeric value is skipped
        // and the loop moves on.
        ConnectionKeepAliveStrategy myStrategy = (response, context) -> {
            // Honor 'keep-alive' header
            HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
            while (it.hasNext()) {
                        HeaderElement he = it.nextElement();
                        String param = he.getName();
                        String value = he.getValue();
                        if (value != null && "timeout".equalsIgnoreCase(param)) {
                                    try {
                                                return Long.parseLong(value) * 1000;
                                    } catch(NumberFormatException ignore) {
                                    }
                        }
            }
            // Used when no numeric timeout is present: idle connections are kept for 5000 ms.
            return 5 * 1000;
        };

        // setConnectionManagerShared(true) keeps client.close() from shutting down the pool, which
        // is why closeConnectionPool closes the manager separately.
        HttpClientBuilder httpClientBuilder = HttpClients.custom().setConnectionManager(manager)
                .setConnectionManagerShared(true)
                // 不重试
                .setRetryHandler(new DefaultHttpRequestRetryHandler(0, false))
                .setKeepAliveStrategy(myStrategy)
                // 设置传输过期的 空闲 连接 定时 回收关闭
                .evictExpiredConnections()
                .evictIdleConnections(Config.getHttpIdelTimeout(), TimeUnit.MILLISECONDS);
        return httpClientBuilder.build();
    }

    /**
     * 设置POST请求的参数
     *
     * @param base
     * @param params
     */
    private static void setPostParams(HttpEntityEnclosingRequestBase base, String params) {
        // A null or empty string leaves any existing entity in place. Otherwise the text is sent
        // as a UTF-8 body.
        if (params != null && !"".equals(params)) {
            StringEntity se = new StringEntity(params, StandardCharsets.UTF_8);
            base.setEntity(se);
        }
    }

    /**
     * 设置请求头
     *
     * @param base      GET或者POST对象
     * @param headersStr 请求头和其取值的映射，JSONObject格式字符串
     */
    private static void setHeaders(HttpRequestBase base, String headersStr) {
        if (headersStr != null && !"".equals(headersStr)) {
            // Malformed JSON throws from the JSONObject constructor before any request is made.
            JSONObject headers = new JSONObject(headersStr);
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are turned into text, so {"X-Count": 3} sends "3". setHeader replaces any
                // earlier header with that name.
                String val = String.valueOf(headers.get(key));
                base.setHeader(key, val);
            }
        }
    }

    /**
     * 请求，获得响应结果
     *
     * @param path       请求路径
     * @param value      字符串类型数据
     * @param headersStr 请求头和其取值的映射，JSONObject格式字符串
     * @return
     * @throws IOException
     */
    public static String request(String path, String value, String headersStr, HttpRequestBase base) throws IOException {
        // Uses the lazily created shared client.
        return request(path, value, headersStr, base, getHttpClient());
    }

    /**
     * 元数据请求，参考get请求方法
     * @param path
     * @param value
     * @param headersStr
     * @param base
     * @param action
     * @throws IOException
     */
    public static void requestMetaData(String path, String value, String headersStr, HttpRequestBase base, HttpEntityAction action) throws IOException {
        // Like request, but a 2xx entity goes to the action instead of being returned as a string.
        requestMetaData(path, value, headersStr, base, getHttpClient(), action);
    }

    /**
     * 请求，获得响应结果
     *
     * @param path       请求路径
     * @param value      字符串类型数据
     * @param headersStr 请求头和其取值的映射，JSONObject格式字符串
     * @param base
     * @param httpClient
     * @return
     * @throws IOException
     */
    public static String request(String path, String value, String headersStr, HttpRequestBase base, CloseableHttpClient httpClient) throws IOException {

        // The order of steps is config, body for entity methods only, headers, then URI.
        // URI.create throws IllegalArgumentException on a malformed path.
        setRequestConfig(base);

        if (base instanceof HttpEntityEnclosingRequestBase) {//post请求
            setPostParams((HttpEntityEnclosingRequestBase) base, value);
        }

        setHeaders(base, headersStr);

        base.setURI(URI.create(path));

        CloseableHttpResponse response = null;
        try {
            long begin = System.currentTimeMillis();
            // A fresh context per call keeps cookies and auth state from being shared between
            // requests.
            response = httpClient.execute(base, HttpClientContext.create());
            long end = System.currentTimeMillis();
            long time = end - begin;
            String text = "\u8bf7\u6c42\u63a5\u53e3\u8017\u65f6\uff1a" + time + "ms";
            // 500 ms or more logs a warning, so 620 ms warns and 499 ms logs at info.
            if (time >= 500) logger.warn(text);
            else logger.info(text);
            String result = null;
            String code = String.valueOf(response.getStatusLine().getStatusCode());
            // The status is compared as text, so 200 to 299 count as success. A 2xx with no
            // entity, such as a 204, returns null.
            if (code.startsWith("2")) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Reading the whole body consumes the entity, so closing the response can
                    // return the connection to the pool for reuse.
                    result = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                }
            } else {
                String data = response.getStatusLine().getReasonPhrase();
                HttpEntity entity = response.getEntity();
                String errorEntity;
                if (entity != null) {
                    errorEntity = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                }else {
                    errorEntity = "";
                }
                // A 500 with reason "Internal Server Error" and body "oops" returns {status: 500,
                // data: 'Internal Server Error', errorEntity: 'oops'} as the result instead of
                // throwing.
                result = "{status: " + code + ", data: '" + data + "', errorEntity: '" + errorEntity + "'}";
            }
            return result;
        } finally {
            if (response != null) {
                // Runs on success, error status and exception alike, so the pooled connection is
                // always released.
                response.close();
            }
        }
    }

    /**
     * 元数据请求，元数据使用action回调处理，参考get请求方法
     * @param path
     * @param value
     * @param headersStr
     * @param base
     * @param httpClient
     * @param action
     * @throws IOException
     */
    public static void requestMetaData(String path, String value, String headersStr, HttpRequestBase base, CloseableHttpClient httpClient, HttpEntityAction action) throws IOException {

        setRequestConfig(base);

        if (base instanceof HttpEntityEnclosingRequestBase) {//post请求
            setPostParams((HttpEntityEnclosingRequestBase) base, value);
        }

        setHeaders(base, headersStr);

        base.setURI(URI.create(path));

        CloseableHttpResponse response = null;
        try {
            long begin = System.currentTimeMillis();
            response = httpClient.execute(base, HttpClientContext.create());
            long end = System.currentTimeMillis();
            long time = end - begin;
            String text = "\u8bf7\u6c42\u63a5\u53e3\u8017\u65f6\uff1a" + time + "ms";
            if (time >= 500) logger.warn(text);
            else logger.info(text);
            String code = String.valueOf(response.getStatusLine().getStatusCode());
            if (code.startsWith("2")) {
                // The action runs before the finally block closes the response, so it must read
                // the entity before it returns. The entity may be null.
                action.doAfter(response.getEntity());
            } else {
                String data = response.getStatusLine().getReasonPhrase();
                HttpEntity entity = response.getEntity();
                String errorEntity;
                if (entity != null) {
                    errorEntity = EntityUtils.toString(entity, StandardCharsets.UTF_8);
                }else {
                    errorEntity = "";
                }
                // A non-2xx status becomes an unchecked exception whose message carries the
                // status, the reason phrase and the error body. The response is still closed by
                // the finally block.
                throw new RuntimeException("\u83b7\u53d6\u6587\u4ef6\u5931\u8d25\uff1a{status: " + code + ", data: '" + data + "', errorEntity: '" + errorEntity + "'}");
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * 关闭连接池
     *
     * @param httpClient
     * @param connectionManager
     */
    public static void closeConnectionPool(CloseableHttpClient httpClient, PoolingHttpClientConnectionManager connectionManager) {
        try {
            // The client is built with a shared manager, so closing it leaves the pool open. The
            // manager is closed next to release its connections. An IOException on the first close
            // skips the second.
            httpClient.close();
            connectionManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以form编码格式@x-www-form-urlencoded 进行http请求，JSONObject
     *
     * @param path   请求路径
     * @param params 请求参数
     * @return
     * @throws IOException
     */
    public static String requestFormUrlEncoded(String path, JSONObject params, HttpEntityEnclosingRequestBase base, CloseableHttpClient client) throws IOException {
        setRequestConfig(base);
        // No custom headers are set; the form entity supplies the
        // application/x-www-form-urlencoded content type.
        base.setURI(URI.create(path));
        // {"a":1,"b":"x y"} is sent in UTF-8 as a=1&b=x+y.
        base.setEntity(new UrlEncodedFormEntity(paramsConverter(params), StandardCharsets.UTF_8));
        CloseableHttpResponse response = null;
        String result = null;
        try {
            long begin = System.currentTimeMillis();
            response = client.execute(base, HttpClientContext.create());
            long end = System.currentTimeMillis();
            long time = end - begin;
            String text = "\u8bf7\u6c42\u63a5\u53e3\u8017\u65f6\uff1a" + time + "ms";
            if (time >= 500) logger.warn(text);
            else logger.info(text);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is read before the status check, so for an error status it becomes the
                // errorEntity text.
                result = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            }
            String code = String.valueOf(response.getStatusLine().getStatusCode());
            if (!code.startsWith("2")) {
                // A 404 with no body gives {status: 404, data: 'Not Found', errorEntity: ''}. A
                // 2xx keeps the raw body, or null when there is none.
                result = "{status: " + code + ", data: '" + response.getStatusLine().getReasonPhrase() + "', errorEntity: '" + (result == null ? "" : result) + "'}";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is printed and then rethrown, so callers still see the failure. The
            // finally block closes the response either way.
            throw e;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }

    /**
     * 以form编码格式@x-www-form-urlencoded 进行http请求，Map<String, String>
     *
     * @param path   请求路径
     * @param params 请求参数
     * @return
     * @throws IOException
     */
    public static String requestFormUrlEncoded(String path, Map<String, String> params, HttpEntityEnclosingRequestBase base, CloseableHttpClient client) throws IOException {
        // The map is wrapped in a JSONObject so both overloads share one encoding path.
        return requestFormUrlEncoded(path, new JSONObject(params), base,client);
    }

    private static List<NameValuePair> paramsConverter(JSONObject params) {
        List<NameValuePair> nvps = new LinkedList<>();
        Set<String> paramsSet = params.keySet();
        for (String key : paramsSet) {
            // Pair order follows the JSON key set's iteration. Non-string values, including nested
            // objects, are sent as their text form.
            nvps.add(new BasicNameValuePair(key, String.valueOf(params.get(key))));
        }
        return nvps;
    }

    /**
     * A single-method interface, so requestMetaData callers can pass a lambda that consumes the
     * successful entity.
     */
    @FunctionalInterface
    public interface HttpEntityAction {
        void doAfter(HttpEntity entity);
    }

}
