/*
 * Tests setCahce, getCache and delCache, and reads TTLs straight from Redis through a separate
 * client to see which timeout each call set.
 */
package com.af.plugins.timeoutReturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPooled;

/** TimeCache against the real redis-server (localhost:6379) that .ci/run starts. */
class TimeCacheTest {
    private final TimeCache cache = new TimeCache();
    private final JedisPooled redis = new JedisPooled("localhost", 6379);

    @Test
    void cachedUntilTheTimeout() throws Exception {
        // A timeout of 1 second; the 1.5-second sleep below lets it expire.
        cache.setCahce("timecache:t", new JSONObject("{a:1}"), 1);
        assertEquals(1, cache.getCache("timecache:t").getInt("a"));
        Thread.sleep(1500);
        assertNull(cache.getCache("timecache:t"));
    }

    @Test
    void defaultTimeoutNoTimeoutAndDelete() throws Exception {
        // A timeout of 0 falls back to 1800 seconds; the lower bound of 1790 allows for time
        // passing before ttl is read.
        cache.setCahce("timecache:d", new JSONObject("{a:1}"), 0);
        long ttl = redis.ttl("timecache:d");
        assertTrue(ttl > 1790 && ttl <= 1800, "ttl " + ttl);
        cache.setCahce("timecache:k", new JSONObject("{b:2}"));
        // -1 is Redis's answer for a key with no expiry, so the two-argument setCahce sets none.
        assertEquals(-1, redis.ttl("timecache:k"));
        assertEquals(2, cache.getCache("timecache:k").getInt("b"));
        cache.delCache("timecache:k");
        cache.delCache("timecache:d");
        assertEquals(false, redis.exists("timecache:k"));
        // An empty key is refused with this message.
        Exception e = assertThrows(Exception.class, () -> cache.setCahce("", new JSONObject()));
        assertEquals("key或value传参为null无法进行缓存", e.getMessage());
        assertThrows(Exception.class, () -> cache.getCache(null));
    }
}
