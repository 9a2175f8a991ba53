/*
 * JSON clients for an HTTP service. send(String, String) posts a string body and parses the reply
 * as one JSON object, falling back to a default object when the request throws or returns a
 * non-200 status. send(String, JSONObject) issues a GET with the JSON text URL-encoded onto the
 * URL and returns the reply as a JSON array; any failure there is thrown as a RuntimeException.
 */
package com.telvalia.plugins.http;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class qufuweixinPlugin {
	private static Logger log = Logger.getLogger(qufuweixinPlugin.class);

	public String executePost(String httpUrl, String param) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 发送POST请求
			String result = null;
			HttpPost postMethod = new HttpPost(httpUrl);
			StringEntity se = new StringEntity(param, "UTF-8");
			postMethod.setEntity(se);
			HttpResponse response = httpClient.execute(postMethod);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (200 == code) {
				result = EntityUtils.toString(entity, "UTF8");
			}
			log.debug("返回内容:" + result);
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 
	 * @param httpUrl
	 * @param param
	 * @return
	 */
	public JSONObject send(String httpUrl, String param) {
		// org.json accepts the unquoted data key, so this fallback parses to an object whose
		// returnstatus is the string "null", not JSON null.
		String returnState = "{data:{\"returnstatus\":\"null\"}}";
		try {
			String result = executePost(httpUrl.trim(), param.trim());
			// 请求失败时保留默认返回值
			if (result != null) {
				returnState = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parsing runs outside the try, so a reply that is not a JSON object throws JSONException
		// to the caller.
		return new JSONObject(returnState);
	}

	public JSONArray send(String url, JSONObject data) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The encoded JSON is appended directly after url, with no separator added.
			HttpGet getMethod = new HttpGet(url + URLEncoder.encode(data.toString(), "UTF-8"));
			StringEntity stringEntity = new StringEntity(data.toString(), "UTF-8");
			getMethod.setHeader("Content-type", "application/json;charset=UTF-8");
			HttpResponse response = httpClient.execute(getMethod);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK) {
				throw new RuntimeException("send error code: " + code);
			}
			String actual = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONArray restArray = null;
			try {
				// A reply holding a single object such as {"a":1} fails as an array and is wrapped
				// to [{"a":1}]; text that is neither throws JSONException, which is rethrown
				// below.
				restArray = new JSONArray(actual);
			} catch (Exception e) {
				restArray = new JSONArray("[" + actual + "]");
			}
			return restArray;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

	}

}
