/*
 * Checked exception thrown when send or balance settings were never initialised.
 */
package com.velnorel.util;

/**
 * 暂时性自定义异常。初始化无发送信息异常
 */
public class EnsmsSendNoInitException extends Exception {

	public EnsmsSendNoInitException() {
		super("发送参数未初始化。请初始化，发送参数。");
	}

}
