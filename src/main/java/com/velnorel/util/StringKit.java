/*
 * Static string helpers: blank checks, placeholder substitution, URL encoding, batch ids, map and
 * exception formatting, and byte decoding. Most checks trim first, so whitespace-only input counts
 * as empty.
 */
package com.velnorel.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StringKit {
	/**
	 * Shared by every getCurrentTime call; the pattern has no year, giving month-day and time to
	 * milliseconds.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	/**
	 * 判断是否为空
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		if (value == null || "".equals(value.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * 为空时返回空字符串，否则返回原值
	 * 
	 * @param value
	 * @return
	 */
	public static String noEmpty(String value) {
		if (isEmpty(value)) {
			return "";
		}
		return value;
	}

	/**
	 * 转换成整数，为空时返回-1
	 * 
	 * @param value
	 * @return
	 */
	public static Integer toInteger(String value) {
		// Blank gives -1, so it cannot be told apart from an input of "-1"; non-numeric text
		// throws NumberFormatException.
		return isEmpty(value) ? -1 : Integer.parseInt(value);
	}
	
	public static String setParameters(String msg, String[] vars) {
		for (int i = 0; i < vars.length; i++) {
			// Replaces {0}, {1} and so on in index order, e.g. "{0} of {1}" with ["2","5"] gives
			// "2 of 5"; replaceAll treats $ and \ in a value as replacement syntax.
			msg = msg.replaceAll("\\{" + i + "\\}", vars[i]);
		}
		return msg;
	}
	
	public static String setParameters(String msg, Map<String, Object> param, boolean isFJ) {
		for (String s : param.keySet()) {
			// With isFJ the trimmed value is wrapped in single quotes: #id# with " 5 " becomes 5
			// or '5'; a null value throws NullPointerException.
			if (!isFJ) {
				msg = msg.replace("#" + s + "#", param.get(s).toString().trim()); 
			} else {
				msg = msg.replace("#" + s + "#", "'" + param.get(s).toString().trim() + "'"); 
			}
		}
		return msg;
	}
	
	public static String setParameters(String msg, Map<String, Object> param) {
		for (String s : param.keySet()) {
			// Only String values (quoted) and Integer values (bare) are substituted; any other
			// type, including null, leaves its #key# in place.
			if (param.get(s) instanceof String) {
				msg = msg.replace("#" + s + "#", "'" + param.get(s).toString().trim() + "'"); 
			} else if (param.get(s) instanceof Integer) {
				msg = msg.replace("#" + s + "#", param.get(s).toString().trim()); 
			}
		}
		return msg;
	}
	
	public static String firstCharToLowerCase(String str){  
        // Needs at least one character; an empty string makes charAt throw.
        Character firstChar = str.charAt(0);  
        String tail = str.substring(1);  
        str = Character.toLowerCase(firstChar) + tail;  
        return str;  
    }
	
	public static String firstCharToUpperCase(String str){  
        Character firstChar = str.charAt(0);  
        String tail = str.substring(1);  
        str = Character.toUpperCase(firstChar) + tail;  
        return str;  
    }
	
	/**
	 * 判断是否为空
	 * @param str
	 * 			判断的字符串
	 * @return
	 */
	public static boolean isBlank(String str){
		return str == null || "".equals(str.trim()) ? true : false;
	}
	
	/**
	 * 判断是否不为空
	 * @param str
	 * 			判断的字符串
	 * @return
	 */
	public static boolean notBlank(String str){
		return str != null && !"".equals(str.trim()) ? true : false;
	}
	
	/**
	 * 判断所有字符串是否都不为空
	 * @param strings
	 * 			判断的字符串
	 * @return
	 */
	public static boolean notBlank(String... strings){
		// A null array returns false but an empty one returns true, as no element fails; a single
		// String argument binds to the non-varargs overload.
		if (strings == null) return false;
		for (String str : strings) {
			if (str == null || "".equals(str.trim())) return false;
		}
		return true;
	}
	
	/**
	 * 判断所有对象非空
	 * @param paras
	 * @return
	 */
	public static boolean notNull(Object... paras) {
		if (paras == null) return false;
		for (Object obj : paras) {
			if (obj == null) return false;
		}
		return true;
	}
	
	public static String toEncoder(String src) {
		try {
			return URLEncoder.encode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}
	
	public static String toDecode(String src) {
		try {
			return URLDecoder.decode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}
	
	/**
	 * 生成批次ID
	 * @return
	 */
	public static String getBatchId() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replace("-", "");
	}
	
	/**
	 * 将map转换成字符串
	 * @param map
	 * @return
	 */
	public static String parseMapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (String key : map.keySet()) {
			// Each entry becomes key:value followed by a space, so the output ends with a trailing
			// space.
			sb.append(key).append(":").append(map.get(key)).append(" ");
		}
		return sb.toString();
	}
	
	/**
	 * 将exception打印输出
	 * @param e
	 * @return
	 */
	public static String getExceptionInfo(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		e.printStackTrace(pw);
		pw.flush(); sw.flush();
		return sw.toString();
	}
	
	/**
	 * byte[]转String
	 * @param data
	 * @param fmt
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String byteToString(byte[] data, byte fmt) throws UnsupportedEncodingException { 
		String content = "";
		// 0x08 decodes as UTF-16BE; every other value, including 0x00 and 0x0F, uses the platform
		// default charset.
		switch (fmt) {
		case 0x00:
			content = new String(data);
			break;
		case 0x08:
			content = new String(data, "UTF-16BE");
			break;
		case 0x0F:
			content = new String(data);
			break;
		default:
			content = new String(data);
			break;
		}
		return content;
	}
	
	public static Map<String, String> parseStringToMap(String data) {
		Map<String, String> returnMap = new HashMap<String, String>();
		String[] value = data.split(";");
		for (String s : value) {
			// Each ';'-separated entry must contain '=', or value2[1] throws; "a=1;b=2" gives
			// {a=1, b=2}.
			String[] value2 = s.split("=");
			returnMap.put(value2[0], value2[1]);
		}
		return returnMap;
	}
	
	public static String getCurrentTime() {
		return sdf.format(new Date());
	}
	
	public static String convertBytesToString(byte[] bstr) {
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < bstr.length; i++) {
				// Pads single-digit values so each byte yields two lowercase hex digits, e.g.
				// {0x0A, (byte) 0xFF} gives "0aff"; a null array is caught and gives "".
				if (Integer.toHexString(0xFF & bstr[i])
						.length() == 1)
					sb.append("0");
				sb.append(Integer.toHexString(0xFF & bstr[i]));
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

}
