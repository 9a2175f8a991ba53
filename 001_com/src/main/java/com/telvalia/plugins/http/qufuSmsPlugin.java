/*
 * Sends an SMS through an HTTP gateway that answers in XML. appendCondition builds a query-style
 * parameter string with the account fields, followed by the URL-encoded content with a fixed
 * signature appended. executePost posts a string body and returns the reply only on HTTP 200.
 * sendSms parses that reply and returns the trimmed text of the child element named by statusStr;
 * failures at any step come back as the string Faild instead of an exception.
 */
package com.telvalia.plugins.http;

import com.telvalia.plugins.reader.PropertiesReaderPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class qufuSmsPlugin {
	private static Logger log = Logger.getLogger(qufuSmsPlugin.class);
	static PropertiesReaderPlugin util = new PropertiesReaderPlugin();
	public String executePost(String httpUrl, String param) throws Exception {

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
			 // Any other status leaves result null, which sendSms reports as Faild without
			 // parsing.
			 if (200 == code) {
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
	 * @param statusStr
	 */
	public String sendSms(String httpUrl, String param, String statusStr) {
		String returnState = "Faild";
		try {

			String postResult = executePost(httpUrl, param);
			if (postResult != null && postResult != "") {
				// 开始解析返回值
				Document doc = DocumentHelper.parseText(postResult);
				Element el = doc.getRootElement();
				// dom4j returns null when no child has that name, so getTextTrim throws
				// NullPointerException and the catch leaves Faild in place.
				Element status = el.element(statusStr);
				// 获得程序返回时指定statusStr元素值
				returnState = status.getTextTrim();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnState;
	}

	/**
	 * 
	 * @param userid
	 * @param account
	 * @param password
	 * @param phone
	 * @param info
	 * @return
	 */
	public String appendCondition(String userid, String account, String password, String phone, String info) {

		StringBuffer buff = new StringBuffer();

		buff.append("action=send");// 注册时获得
		buff.append("&userid=");
		buff.append(userid);
		buff.append("&account=");// 账号名
		buff.append(account);
		buff.append("&password=");
		buff.append(password);// 密码
		buff.append("&mobile=");// 联系人电话号码，多个电话号码用英文逗号（,）隔开
		buff.append(phone);
		// Only the content and the signature are URL-encoded; userid, account, password and phone
		// are added raw.
		buff.append("&content=");
		try {
			buff.append(URLEncoder.encode(info, "UTF-8"));// 短信内容必须以【 】为签名，否则无效
			// The encoded signature is appended after the message text, so it sits at the end of
			// the content value.
			buff.append(URLEncoder.encode("【示例水务】", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		buff.append("&sendTime=");
		buff.append("");// 为空表示立即发送，定时发送的格式"2013-05-30 07:30:00"，定时发送时间不能小于系统当前时间
		buff.append("&taskName=");
		buff.append("");// 任务名称，请填写任务名称
		buff.append("&checkcontent=");
		buff.append("0");// 必须为0，获取返回值（详见返回值说明）
		buff.append("&mobilenumber=");
		buff.append("1");// 必须为1，获取返回值（详见返回值说明）
		buff.append("&countnumber=");
		buff.append("1");// 必须为1，获取返回值（详见返回值说明）
		buff.append("&telephonenumber=");
		buff.append("0");// 必须为0，获取返回值（详见返回值说明）
		return buff.toString();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {

		qufuSmsPlugin sg = new qufuSmsPlugin();
		String httpUrl = System.getProperty("sms.url", "http://203.0.113.20:8888/sms.aspx?");
		String param = sg.appendCondition("YOUR_USER_ID",
				"示例账号", "YOUR_PASSWORD", "13800000000", "测试------短信！");
		// The parameters are appended to the URL and also sent as the POST body, so the gateway
		// receives them both ways.
		sg.sendSms(httpUrl + param, param, "returnstatus");
		Document doc = null;

	}

}
