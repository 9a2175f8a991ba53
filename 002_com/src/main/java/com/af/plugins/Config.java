/*
 * Holds fixed HTTP connection settings: connection, send and pool-idle timeouts, the maximum pool
 * size and the staleness-check interval. The static initializer sets the values once at class
 * load, and package-private getters expose them.
 */
package com.af.plugins;

/**
 * All fields are final, so changing a setting means editing the static block.
 */
class Config {

    //连接超时时长
    private final static int connectTimeout;

    //http发送超时时长
    private final static int socketTimeout;

    //http最大连接数
    private final static int httpMaxPoolSize;

    //连接池空闲超时只，超过将被逐出
    private final static int httpIdelTimeout;

    //检查连接新鲜度时长，连接池发出过该时长之内的连接将不被检测有效性，过该时长的将先检测有效性
    private final static int validateAfterInactivity;


    /**
     * 连接池空闲超时只，超过将被逐出
     *
     * @return
     */
    static int getHttpIdelTimeout() {
        return httpIdelTimeout;
    }

    /**
     * 连接池最大连接数
     *
     * @return
     */
    static int getHttpMaxPoolSize() {
        return httpMaxPoolSize;
    }

    /**
     * 检查连接新鲜度时长，连接池发出过该时长之内的连接将不被检测有效性，过该时长的将先检测有效性
     *
     * @return
     */
    static int getValidateAfterInactivity() {
        return validateAfterInactivity;
    }

    /**
     * 获取连接超时时长
     *
     * @return
     */
    static int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 获取http发送超时时长
     *
     * @return
     */
    static int getSocketTimeout() {
        return socketTimeout;
    }

    static {
        // The three timeouts share one value. The validation interval below is far smaller.
        connectTimeout = 900000;
        socketTimeout = 900000;
        httpMaxPoolSize = 256;
        httpIdelTimeout = 900000;
        validateAfterInactivity = 300;
    }
}
