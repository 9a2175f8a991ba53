/*
 * Returns the login user's info taken from ThreadResource.LoginUser, cast to JSONObject.
 */
package com.telvalia.plugins;

import com.telvalia.ThreadResource;

import org.json.JSONObject;

public class ThreadTool {
	// 获取登录用户信息
	public JSONObject getUserInfo() {
		return (JSONObject) ThreadResource.LoginUser.get();
	}
}
