/*
 * Posts SMS send and balance-query requests to an HTTP gateway, using credentials and URLs held in
 * static fields that every caller in the JVM shares. initSend or initBalance must run first;
 * otherwise getSendParameters or getQueryMoneyParameters finds a blank value and throws
 * EnsmsSendNoInitException before any connection opens. Both paths build a map holding the user id
 * and the MD5Encrypt.MD5 form of the password, add request fields, and hand it to doPost, which
 * form-encodes it, posts it and returns the response text.
 */
package com.velnorel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免注册短信平台Post请求代理类
 */
public class HttpRequestProxy {
	public static String VERSION = "1.2";

	/**
	 * Charset for URL-encoding parameter values; doPost also reads the response with it, since
	 * both public callers pass it as recvEncoding.
	 */
	private static String requestEncoding = "GBK"; // 请求编码
	
	private static String username; // 用户名
	private static String password; // 密码
	private static String sendUrl; // 提交短信服务器地址
	
	private static String moenyUsername; // 用户名
	private static String moenyPassword; // 密码
	private static String moenyUrl; // 余额查询服务器地址
	

	/**
	 * 初始化发送短信参数。
	 * 
	 */
	public static void initSend(String username, String password, String sendUrl) {
		HttpRequestProxy.username = username;
		HttpRequestProxy.password = password;
		HttpRequestProxy.sendUrl = sendUrl;
	}
	
	/**
	 * 初始化获取短信余额参数。
	 * 
	 */
	public static void initBalance(String username, String password, String moenyUrl) {
		HttpRequestProxy.moenyUsername = username;
		HttpRequestProxy.moenyPassword = password;
		HttpRequestProxy.moenyUrl = moenyUrl;
	}

	/**
	 * 短信发送接口
	 * 
	 * @param content
	 *            要发送的内容；
	 * @param mobile
	 *            要发送的手机号地址
	 * @return
	 * @throws EnsmsSendNoInitException
	 * @throws IOException
	 */
	public static String sendSmsToEnsms(String content, List<String> mobile)
			throws EnsmsSendNoInitException, IOException {
		// Delegates with a null srcNum, so no srcNum field is sent.
		return sendSmsToEnsms(content, null, mobile);
	}
	
	/**
	 * 获取短信余额
	 * @throws IOException 
	 * @throws EnsmsSendNoInitException 
	 * 
	 */
	public static String queryBalance() throws EnsmsSendNoInitException, IOException{
		return doPost(moenyUrl, getQueryMoneyParameters(), requestEncoding);
	}

	/**
	 * 短信发送接口
	 * 
	 * @param content
	 *            要发送的内容；
	 * @param srcNum
	 *            长号部分，可为null
	 * @param mobile
	 *            要发送的手机号地址
	 * @return
	 * @throws EnsmsSendNoInitException
	 * @throws IOException
	 */
	public static String sendSmsToEnsms(String content, String srcNum,List<String> mobile)
			throws EnsmsSendNoInitException, IOException {
		Map<String, Object> paramObject = getSendParameters();
		// The long-number field is only added when given; null leaves it out of the form body
		// entirely.
		if(srcNum != null){
			paramObject.put("srcNum", srcNum);
		}
		paramObject.put("content", content);
		// Numbers are joined with commas, e.g. [a, b] becomes "a,b"; content must be non-null,
		// since doPost calls toString on every value.
		paramObject.put("mobile", listToString(mobile, ","));
		
		return doPost(sendUrl,paramObject, requestEncoding);
	}

	private static String doPost(String reqUrl, Map<String, Object> parameters, String recvEncoding)
			throws IOException {
		HttpURLConnection url_con = null;
		String responseContent = null;
		try {
			StringBuffer params = new StringBuffer();
			// HashMap iteration order is unspecified, so field order in the body is not fixed;
			// values are URL-encoded but keys are appended as they are.
			for (String key : parameters.keySet()) {
				params.append(key).append("=").append(URLEncoder.encode(parameters.get(key).toString(), requestEncoding)).append("&");
			}
			// Drops the trailing '&' left by the loop; an empty map yields an empty body.
			params = params.length() > 0 ? params.deleteCharAt(params.length() - 1) : params;

			URL url = new URL(reqUrl);
			url_con = (HttpURLConnection) url.openConnection();
			url_con.setRequestMethod("POST");
			url_con.setDoOutput(true);
			byte[] b = params.toString().getBytes();
			url_con.getOutputStream().write(b, 0, b.length);
			url_con.getOutputStream().flush();
			url_con.getOutputStream().close();

			InputStream in = url_con.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(in, recvEncoding));
			String tempLine = null;
			StringBuffer tempStr = new StringBuffer();
			// readLine strips line terminators, so a multi-line response comes back joined without
			// separators.
			while ((tempLine = rd.readLine()) != null) {
				tempStr.append(tempLine);
			}
			responseContent = tempStr.toString();
			rd.close();
			in.close();
			return responseContent;
		} catch (IOException e) {
			throw e;
		} finally {
			if (url_con != null) {
				url_con.disconnect();
			}
		}
	}
	
	private static String listToString(List<String> inList, String append){
		StringBuilder sendStr = new StringBuilder();
		// Separator goes only between elements: [a, b, c] with "," gives "a,b,c"; an empty list
		// gives "" and a null separator simply concatenates.
		for(int mobileIndex = 0; mobileIndex < inList.size(); mobileIndex ++){
			sendStr.append(inList.get(mobileIndex));
			if(mobileIndex<(inList.size() -1) && append != null ){
				sendStr.append(append);
			}
		}
		return sendStr.toString();
	}

	private static Map<String, Object> getSendParameters() throws EnsmsSendNoInitException {
		// isBlank treats null and whitespace-only values as missing, so an init with " " still
		// fails here.
		if (StringKit.isBlank(username) || StringKit.isBlank(password) || StringKit.isBlank(sendUrl)) {
			throw new EnsmsSendNoInitException();
		}
		
		Map<String, Object> paramObject = new HashMap<String, Object>();
		paramObject.put("userId", username);
		// The password field carries the MD5Encrypt.MD5 result, not the stored password.
		paramObject.put("password", MD5Encrypt.MD5(password));
		
		return paramObject;
	}
	
	private static Map<String, Object> getQueryMoneyParameters() throws EnsmsSendNoInitException {
		if (StringKit.isBlank(moenyUsername) || StringKit.isBlank(moenyPassword) || StringKit.isBlank(moenyUrl)) {
			throw new EnsmsSendNoInitException();
		}
		
		Map<String, Object> paramObject = new HashMap<String, Object>();
		paramObject.put("userId", moenyUsername);
		paramObject.put("password", MD5Encrypt.MD5(moenyPassword));
		
		return paramObject;
	}
	
	
	

	/**
	 * 测试方法
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// 初始化短信用户名
		initSend("ceshi", "ceshi", "http://sms-gateway.example/Velnorel-Interface/SendMsg");
		initBalance("ceshi", "ceshi", "http://sms-gateway.example/Velnorel-Interface/GetMoney");
		// 拼装要发送到的手机号
		List<String> mobile = new ArrayList<String>();
		
		// Adds a single number; raising the bound repeats it, giving a comma-separated list of
		// duplicates.
		for(int i = 0; i < 1; i ++){
			mobile.add("13000000000");
		}
		
		// Sends once without and once with a long number, then queries the balance; a missing init
		// or network failure is printed and the remaining calls are skipped.
		try {
			// 发送短信
			String result1 = sendSmsToEnsms("张三发送测试", mobile);
			// 发送长号短信。长号部分为2121
			String result2 = sendSmsToEnsms("张三发送测试", "2121", mobile);
			// 查询余额
			String result3 = queryBalance();

			System.out.println("发送一返回值：" + result1 + "  发送二返回值:" + result2 + "  余额查询接口返回值:"
					+ result3);
		} catch (EnsmsSendNoInitException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
