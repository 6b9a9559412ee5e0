/*
 * Tests HttpRequestProxy against SmsGateway, which runs inside this JVM on a free local port
 * started once before all tests. Each test calls initSend or initBalance before it makes a
 * request. Replies are "key=value;..." text and are read with StringKit.parseStringToMap. The
 * gateway keeps one balance in memory for the whole run, so assertions compare against a balance
 * read just before the send. They do not use fixed numbers. The tests capture System.out to check
 * the lines the gateway prints.
 */
package com.velnorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 通过 stubs/SmsGateway（短信平台的替身）测试 HttpRequestProxy
 */
public class HttpRequestProxyTest {
	/**
	 * This port is chosen in startGateway. All URLs use it, and mainThroughProxy also uses it as
	 * the HTTP proxy port.
	 */
	private static int port;
	private static String sendUrl;
	private static String moenyUrl;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Binding port 0 lets the OS pick a free port. The socket is closed right away so
		// SmsGateway can bind the same number.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		// SmsGateway 在默认包中，只能通过反射调用其 main
		Class.forName("SmsGateway").getMethod("main", String[].class).invoke(null, (Object) new String[] { "" + port });
		sendUrl = "http://127.0.0.1:" + port + "/Velnorel-Interface/SendMsg";
		moenyUrl = "http://127.0.0.1:" + port + "/Velnorel-Interface/GetMoney";
	}

	/**
	 * Sets the balance account before every query, so each query starts from the gateway's own
	 * account. For example, result=0;balance=98 becomes {result=0, balance=98}.
	 */
	private static Map<String, String> balance() throws Exception {
		HttpRequestProxy.initBalance("ceshi", "ceshi", moenyUrl);
		return StringKit.parseStringToMap(HttpRequestProxy.queryBalance());
	}

	/**
	 * Swaps System.out for a UTF-8 buffer while call runs and puts the old stream back in finally,
	 * even if call throws. The gateway's println calls run in this JVM, so they land in the buffer
	 * too.
	 */
	private static String console(Callable<?> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			call.call();
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void sendToTwoMobiles() throws Exception {
		// The balance is read first because other tests in this run may already have spent some of
		// it, in any order.
		int before = Integer.parseInt(balance().get("balance"));
		HttpRequestProxy.initSend("ceshi", "ceshi", sendUrl);
		Map<String, String> reply = StringKit.parseStringToMap(
				HttpRequestProxy.sendSmsToEnsms("张三发送测试", Arrays.asList("13000000000", "13000000001")));
		assertEquals("0", reply.get("result"));
		assertEquals("2", reply.get("count"));
		// Each mobile costs one unit. Starting from 100, both the reply and a fresh query should
		// show 98.
		assertEquals("" + (before - 2), reply.get("balance"));
		assertEquals("" + (before - 2), balance().get("balance"));
	}

	@Test
	public void sendFromLongNumber() throws Exception {
		HttpRequestProxy.initSend("ceshi", "ceshi", sendUrl);
		String[] reply = new String[1];
		// The one-element array lets the lambda pass the reply out, because a lambda may not
		// assign to a local variable.
		String seen = console(() -> reply[0] = HttpRequestProxy.sendSmsToEnsms("长号测试", "2121", Arrays.asList("13000000000")));
		assertTrue(reply[0], reply[0].startsWith("result=0;count=1;"));
		// The gateway adds " from srcNum 2121" only when the request carried srcNum.
		assertTrue(seen, seen.contains("SendMsg to 13000000000 from srcNum 2121: 长号测试"));
	}

	@Test
	public void queryBalanceUsesItsOwnInit() throws Exception {
		// The gateway answers result=1 for an unknown user. So result 0 shows that queryBalance
		// used the initBalance account, not "other".
		HttpRequestProxy.initSend("other", "other", sendUrl);
		Map<String, String> reply = balance();
		assertEquals("0", reply.get("result"));
		assertTrue(reply.get("balance").matches("\\d+"));
	}

	@Test
	public void blankInitFieldThrows() throws Exception {
		// A password of one space must count as blank and make the send throw.
		HttpRequestProxy.initSend("ceshi", " ", sendUrl);
		try {
			HttpRequestProxy.sendSmsToEnsms("内容", Arrays.asList("13000000000"));
			fail("send with a blank password");
		} catch (EnsmsSendNoInitException expected) {
		}
		// A null URL must make the balance query throw the same exception.
		HttpRequestProxy.initBalance("ceshi", "ceshi", null);
		try {
			HttpRequestProxy.queryBalance();
			fail("query with no url");
		} catch (EnsmsSendNoInitException expected) {
		}
	}

	@Test
	public void mainThroughProxy() throws Exception {
		// Routes the HTTP requests main makes, which name their own host, to the local gateway
		// acting as a proxy. The properties are cleared in finally so later tests connect
		// directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		String seen;
		try {
			seen = console(() -> {
				HttpRequestProxy.main(new String[0]);
				return null;
			});
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertTrue(seen, seen.contains("SendMsg to 13000000000: 张三发送测试"));
		// The \1 back-reference makes the queried balance equal the balance after the second send.
		// For example, "...count=1;balance=97" must be followed by "result=0;balance=97".
		assertTrue(seen, seen.matches("(?s).*发送一返回值：result=0;count=1;balance=\\d+  发送二返回值:result=0;count=1;balance=(\\d+)"
				+ "  余额查询接口返回值:result=0;balance=\\1\\s*"));
	}
}
