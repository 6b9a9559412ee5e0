/*
 * Pins the results of StringKit's text helpers with literal inputs and exact expected strings. The
 * exceptions are the batch id, exception text and current time, which change per call and are
 * checked by pattern or substring. Several tests compare two overloads or flags of one helper to
 * show where their output differs.
 */
package com.velnorel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringKitTest {

	@Test
	public void blankChecks() {
		// isEmpty treats whitespace-only text the same as null.
		assertTrue(StringKit.isEmpty(null));
		assertTrue(StringKit.isEmpty("  "));
		assertFalse(StringKit.isEmpty("a"));
		// noEmpty turns blank input into "" and returns other text unchanged.
		assertEquals("", StringKit.noEmpty(" "));
		assertEquals("a", StringKit.noEmpty("a"));
		assertTrue(StringKit.isBlank(" "));
		assertFalse(StringKit.isBlank("a"));
		assertTrue(StringKit.notBlank("a"));
		// The cast selects the single-String overload instead of the varargs one.
		assertFalse(StringKit.notBlank((String) null));
		// The varargs form is true only when every argument is non-blank, so one blank argument
		// makes it false.
		assertTrue(StringKit.notBlank("a", "b"));
		assertFalse(StringKit.notBlank("a", " "));
		// notNull tests only for null, on any Object types.
		assertTrue(StringKit.notNull("a", 1));
		assertFalse(StringKit.notNull("a", null));
	}

	@Test
	public void toIntegerIsMinusOneWhenBlank() {
		assertEquals(Integer.valueOf(42), StringKit.toInteger("42"));
		// Blank input yields -1 rather than throwing NumberFormatException.
		assertEquals(Integer.valueOf(-1), StringKit.toInteger(" "));
	}

	@Test
	public void setParametersFillsIndexedPlaceholders() {
		// {n} takes element n of the array, and a placeholder may repeat. {1} gives b and {0}
		// gives a.
		assertEquals("b a b", StringKit.setParameters("{1} {0} {1}", new String[] { "a", "b" }));
	}

	@Test
	public void setParametersQuotesKeysWhenIsFJ() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", " zs ");
		// The value is trimmed, so " zs " becomes zs. With isFJ true it is also wrapped in single
		// quotes.
		assertEquals("name=zs", StringKit.setParameters("name=#name#", param, false));
		assertEquals("name='zs'", StringKit.setParameters("name=#name#", param, true));
	}

	@Test
	public void setParametersQuotesStringsButNotIntegers() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("name", "zs");
		param.put("age", 3);
		// The two-argument overload quotes the String value but writes the Integer 3 bare.
		assertEquals("'zs' 3", StringKit.setParameters("#name# #age#", param));
	}

	@Test
	public void firstCharCase() {
		assertEquals("httpProxy", StringKit.firstCharToLowerCase("HttpProxy"));
		assertEquals("HttpProxy", StringKit.firstCharToUpperCase("httpProxy"));
	}

	@Test
	public void encodeAndDecodeUtf8() {
		String encoded = StringKit.toEncoder("张三 a&b");
		// Form-style UTF-8 encoding: each Chinese character becomes three %XX bytes, a space
		// becomes + and & becomes %26. toDecode reverses it exactly.
		assertEquals("%E5%BC%A0%E4%B8%89+a%26b", encoded);
		assertEquals("张三 a&b", StringKit.toDecode(encoded));
	}

	@Test
	public void batchIdIsThirtyTwoHexCharacters() {
		String id = StringKit.getBatchId();
		// The id must be 32 lowercase hex digits, and two calls in a row must give different ids.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertNotEquals(id, StringKit.getBatchId());
	}

	@Test
	public void mapToStringAndStringToMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("a", "1");
		map.put("b", "2");
		// The two directions use different formats. The map is written as "key:value " for each
		// entry in iteration order, which the LinkedHashMap fixes. It is read back from key=value
		// pairs split on ";".
		assertEquals("a:1 b:2 ", StringKit.parseMapToString(map));
		assertEquals(map, StringKit.parseStringToMap("a=1;b=2"));
	}

	@Test
	public void exceptionInfoHoldsClassAndMessage() {
		String info = StringKit.getExceptionInfo(new IllegalStateException("出错了"));
		// The text starts the way Throwable.toString does and then carries the stack trace, which
		// names this test class.
		assertTrue(info, info.startsWith("java.lang.IllegalStateException: 出错了"));
		assertTrue(info, info.contains("StringKitTest"));
	}

	@Test
	public void byteToStringDecodesUcs2OnlyForCode8() throws Exception {
		// Data coding 0x08 means UCS-2, which is read as UTF-16BE. Other codes such as 0x00 and
		// 0x03 leave ASCII bytes as plain text.
		assertEquals("短信", StringKit.byteToString("短信".getBytes("UTF-16BE"), (byte) 0x08));
		assertEquals("abc", StringKit.byteToString("abc".getBytes(), (byte) 0x00));
		assertEquals("abc", StringKit.byteToString("abc".getBytes(), (byte) 0x03));
	}

	@Test
	public void currentTimeShape() {
		String time = StringKit.getCurrentTime();
		// The shape is month-day and time to the millisecond, with no year.
		assertTrue(time, time.matches("\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}"));
	}

	@Test
	public void bytesToLowercaseHexKeepLeadingZero() {
		// Each byte becomes two lowercase hex digits, so 0x0f keeps its leading zero and 0 becomes
		// 00.
		assertEquals("0fab00", StringKit.convertBytesToString(new byte[] { 0x0f, (byte) 0xAB, 0 }));
	}
}
