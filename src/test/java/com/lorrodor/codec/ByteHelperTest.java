/*
 * Checks that ByteHelper's stream readers consume bytes in order and fail on short input, and that
 * its array conversions decode signed shorts and floats.
 */
package com.lorrodor.codec;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.junit.Test;

public class ByteHelperTest {

	@Test
	public void readsFromStream() {
		Charset utf8 = Charset.forName("UTF-8");
		// Read order: int bytes 0,0,1,2 give 1*256+2 = 258, then length 2 and "ok", then "abc" by
		// explicit length 3, then raw bytes 9,8.
		byte[] bytes = { 0, 0, 1, 2, 2, 'o', 'k', 'a', 'b', 'c', 9, 8 };
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		assertEquals(258, ByteHelper.readInt(in));
		assertEquals("ok", ByteHelper.readString(in, utf8));
		assertEquals("abc", ByteHelper.readString(in, 3, utf8));
		assertArrayEquals(new byte[] { 9, 8 }, ByteHelper.readBytes(in, 2));
		// With the stream exhausted, the length-prefixed string read returns null instead of
		// throwing.
		assertNull(ByteHelper.readString(in, utf8));
	}

	@Test
	public void shortStreamFails() {
		try {
			// Two bytes cannot make a four-byte int, so the read must throw rather than return a
			// partial value.
			ByteHelper.readInt(new ByteArrayInputStream(new byte[] { 1, 2 }));
			fail("read an int from two bytes");
		} catch (RuntimeException expected) {
		}
		try {
			ByteHelper.readBytes(new ByteArrayInputStream(new byte[] { 1, 2 }), 3);
			fail("read three bytes from two");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void convertsBytes() {
		// Bytes FF FE read as a signed 16-bit value give -2; 0x40200000 is the IEEE-754 pattern of
		// 2.5f.
		assertEquals(-2, ByteHelper.byte2Short(new byte[] { -1, -2 }));
		assertEquals(2.5f, ByteHelper.byte2Float(new byte[] { 0x40, 0x20, 0, 0 }), 0);
	}
}
