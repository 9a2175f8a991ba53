package com.telvalia.redis;

import redis.clients.jedis.JedisPooled;

/**
 * Stand-in for the logic engine's Redis helper (the host, not rebuilt here), handing on to Jedis
 * and a real redis-server. Host and port: system properties redis.host and redis.port (localhost:6379).
 */
public class RedisUtil {
    private static final RedisUtil INSTANCE = new RedisUtil();

    private final JedisPooled jedis = new JedisPooled(System.getProperty("redis.host", "localhost"),
            Integer.getInteger("redis.port", 6379));

    public static RedisUtil getInstance() {
        return INSTANCE;
    }

    public void set(String key, String value, int seconds) {
        jedis.setex(key, seconds, value);
    }

    public void set(String key, String value) {
        jedis.set(key, value);
    }

    public Object get(String key) {
        return jedis.get(key);
    }

    public void delete(String key) {
        jedis.del(key);
    }
}
