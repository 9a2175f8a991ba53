package com.telvalia;

/**
 * Stand-in for the logic engine's ThreadResource (the host, not rebuilt here):
 * the host keeps the logged-in user of each request thread here (read by ThreadTool.getUserInfo).
 */
public class ThreadResource {
    public static final ThreadLocal<Object> LoginUser = new ThreadLocal<>();
}
