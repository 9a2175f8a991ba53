/*
 * Checks that throw a bare, message-less RuntimeException when a condition fails.
 */
package com.af.plugins;

import org.json.JSONObject;

/**
 * 断言器
 *
 */
public class Assert {

    public static void equals(Object val, Object expectVal) {
        // A null val throws NullPointerException instead.
        if (!val.equals(expectVal)) {
            throw new RuntimeException();
        }
    }

    public static void contents(JSONObject json, String key) {
        if (!json.has(key)) {
            throw new RuntimeException();
        }
    }

}
