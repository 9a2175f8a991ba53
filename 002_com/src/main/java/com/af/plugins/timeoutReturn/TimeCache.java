/*
 * Stores JSON objects in Redis as strings and reads them back, using one RedisUtil instance that
 * all calls share. The setters differ only in expiry, and reads parse the stored text back into a
 * JSONObject. Every method throws before touching Redis when the key is null or empty.
 */
package com.af.plugins.timeoutReturn;

import com.telvalia.redis.RedisUtil;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component
public class TimeCache {
    private RedisUtil redisUtil = RedisUtil.getInstance();

    public void setCahce(String key, JSONObject value,int timeout) throws Exception {
        if(key==null || "".equals(key) || value == null){
            throw new Exception("key或value传参为null无法进行缓存");
        }
        // A timeout of zero or below becomes 1800, so a call with -5 stores the value with 1800.
        if (timeout <= 0) {
            timeout = 1800;
            redisUtil.set(key,value.toString(),timeout);
        } else {
            redisUtil.set(key,value.toString(),timeout);
        }
    }

    public void setCahce(String key, JSONObject value) throws Exception {
        if(key==null || "".equals(key) || value == null){
            throw new Exception("key或value传参为null无法进行缓存");
        }
        // No timeout argument is passed here, unlike the three-argument overload.
        redisUtil.set(key,value.toString());
    }

    public JSONObject getCache(String key) throws Exception {
        if(key==null || "".equals(key)){
            throw new Exception("key或value传参为null无法进行缓存");
        }
        // The stored text comes from JSONObject.toString, so it parses back into an equal object.
        String value =  (String)redisUtil.get(key);
        // 未缓存或已过期时返回null
        return value == null ? null : new JSONObject(value);
    }

    public void delCache(String key) throws Exception {
        if (key == null || "".equals(key)) {
            throw new Exception("key或value传参为null无法进行缓存");
        }
        redisUtil.delete(key);
    }

}
