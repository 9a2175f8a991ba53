/*
 * Sends an SMS through an HTTP gateway. appendCondition builds a form-style body carrying the user
 * id, password, phone and the message as Base64 of its GBK bytes. executePost posts that body as
 * UTF-8, and sendSms reads the text of the XML root element from the reply. sendSms reports 成功 or
 * 失败 rather than throwing, and every post uses its own client, which is shut down afterwards.
 */
package com.telvalia.plugins.http;

import com.telvalia.plugins.reader.PropertiesReaderPlugin;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ShaoguanSmsPlugin {
	static PropertiesReaderPlugin util = new PropertiesReaderPlugin();
	private static Logger log = Logger.getLogger(ShaoguanSmsPlugin.class);

	public static String executePost(String httpUrl, String param) throws Exception {

		// The finally block shuts the connection manager down even when execute throws, and that
		// exception still reaches the caller.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 发送POST请求
			String result = null;
			HttpPost postMethod = new HttpPost(httpUrl.trim());
			StringEntity se = new StringEntity(param, "UTF-8");
			postMethod.setEntity(se);
			HttpResponse response = httpClient.execute(postMethod);
			 int code = response.getStatusLine().getStatusCode();
			 HttpEntity entity = response.getEntity();
			 // 长度未知(-1, 分块传输)时也读取
			 if (entity != null && entity.getContentLength() != 0) {
				 result =  EntityUtils.toString(entity, "UTF8");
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
	 */
	public String sendSms(String httpUrl, String param) {
		String returnState = "失败";
		try {
			String result = null;
			String postResult = executePost(httpUrl, param);
			if (postResult != null && postResult != "") {
				// 开始解析返回值
				Document doc = DocumentHelper.parseText(postResult);
				Element el = doc.getRootElement();
				result = el.getText();
			}
			// Success depends only on the root text being longer than 10 characters; shorter
			// non-empty text, empty text and missing text all give 失败.
			if (result != null && !"".equals(result) && result.length()>10) {
				// 返回值为成功
				log.debug("提交成功" + result);
				returnState = "成功";
			} else if (result != null && !"".equals(result)) {
				log.debug("提交失败");
				returnState = "失败";
			} else {
				log.debug("提交失败");
				returnState = "失败";
			}
		} catch (Exception e) {
			returnState = "失败";
			e.printStackTrace();
		}
		return returnState;
	}

	/**
	 * 
	 * @param userid
	 * @param password
	 * @param phone
	 * @param info：要编码的信息
	 * @return
	 */
	public String appendCondition(String userid, String password, String phone, String info) {

		StringBuffer buff = new StringBuffer();
		// If GBK encoding is unavailable, the message part stays as the literal "error".
		String strBase64Msg = "error";
		try {
       
			strBase64Msg = new String(Base64.encodeBase64(
	                (info)  
	                .getBytes("GBK")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		buff.append("userId=");
		buff.append(userid);
		buff.append("&password=");
		buff.append(password);
		// The values are appended as they are, with no URL encoding.
		buff.append("&multixmt=0|*|");//代码
		buff.append(phone);
		buff.append("|");
		buff.append(strBase64Msg);
		return buff.toString();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		ShaoguanSmsPlugin sg = new ShaoguanSmsPlugin();
		// The sms.url system property overrides the built-in gateway address.
		String httpUrl = System.getProperty("sms.url", "http://203.0.113.10:9006/MWGate/wmgw.asmx/MongateMULTIXSend");
        String info = "同事您好，感谢您对此次测试的配合。123456";
		String param = sg.appendCondition("YOUR_USER_ID",
			"YOUR_PASSWORD", "13800000000", info);
		System.out.println(param);
		sg.sendSms(httpUrl, param);
	}

}
