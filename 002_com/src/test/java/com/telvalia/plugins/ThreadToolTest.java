/*
 * Checks that getUserInfo returns the very object set in ThreadResource.LoginUser on the calling
 * thread, and null on a common-pool thread, so the user does not reach other threads.
 */
package com.telvalia.plugins;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.telvalia.ThreadResource;

import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ThreadToolTest {

    @Test
    void loginUserOfTheRequestThread() throws Exception {
        JSONObject user = new JSONObject("{name:'张三',id:'1'}");
        ThreadResource.LoginUser.set(user);
        try {
            assertSame(user, new ThreadTool().getUserInfo());
            assertNull(CompletableFuture.supplyAsync(() -> new ThreadTool().getUserInfo()).get());
        } finally {
            // Cleared so the user does not stay on the test thread.
            ThreadResource.LoginUser.remove();
        }
    }
}
