/*
 * 短信平台HTTP接口的替身（stand-in），不是真实的短信平台。
 * Stand-in for the SMS platform's HTTP interface, written from HttpRequestProxy's
 * calls: it checks the account, counts and "sends" each message by printing it,
 * and keeps the balance in memory. Used by the tests and the README's example.
 *
 * 启动：java stubs/SmsGateway.java [port [userId password balance]]
 * 默认：8080，账号 ceshi / ceshi，余额 100 条。
 * 返回：result=0;count=条数;balance=余额，失败时 result=1 用户名错误，
 * 2 密码错误，3 内容或手机号为空，4 余额不足。
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsGateway {
	private static String userId; // 用户名
	private static String passwordMd5; // 密码的MD5
	private static int balance; // 余额（条）

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String password = args.length > 3 ? args[2] : "ceshi";
		userId = args.length > 3 ? args[1] : "ceshi";
		balance = args.length > 3 ? Integer.parseInt(args[3]) : 100;
		byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
		passwordMd5 = String.format("%032x", new BigInteger(1, digest));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Velnorel-Interface/SendMsg", SmsGateway::sendMsg);
		server.createContext("/Velnorel-Interface/GetMoney", SmsGateway::getMoney);
		server.start();
		System.out.println("SmsGateway on 127.0.0.1:" + port + ", account " + userId + ", balance " + balance);
	}

	private static synchronized void sendMsg(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String content = form.getOrDefault("content", "");
		String mobile = form.getOrDefault("mobile", "");
		String[] mobiles = mobile.split(",");
		int result = checkUser(form);
		if (result == 0 && (content.isEmpty() || mobile.isEmpty())) {
			result = 3;
		} else if (result == 0 && mobiles.length > balance) {
			result = 4;
		}
		if (result != 0) {
			reply(exchange, "result=" + result);
			return;
		}
		balance -= mobiles.length;
		String from = form.containsKey("srcNum") ? " from srcNum " + form.get("srcNum") : "";
		for (String m : mobiles) {
			System.out.println("SendMsg to " + m + from + ": " + content);
		}
		reply(exchange, "result=0;count=" + mobiles.length + ";balance=" + balance);
	}

	private static synchronized void getMoney(HttpExchange exchange) throws IOException {
		int result = checkUser(readForm(exchange));
		reply(exchange, result != 0 ? "result=" + result : "result=0;balance=" + balance);
	}

	private static int checkUser(Map<String, String> form) {
		if (!userId.equals(form.get("userId"))) {
			return 1;
		}
		return passwordMd5.equals(form.get("password")) ? 0 : 2;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "ISO-8859-1")).readLine();
		for (String pair : body == null ? new String[0] : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "GBK"), kv.length > 1 ? URLDecoder.decode(kv[1], "GBK") : "");
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] b = text.getBytes("GBK");
		exchange.sendResponseHeaders(200, b.length);
		OutputStream out = exchange.getResponseBody();
		out.write(b);
		out.close();
	}
}
