/*
 * Exercises PacketBuffer's byte order, typed put/get pairs, in-place overwrite, int-prefixed
 * strings under two charsets, and bulk reads. Both the plain and pooled variants must read bulk
 * data from the read index and round-trip a table while growing from a small capacity.
 */
package com.lorrodor.codec;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class PacketBufferTest {

	@Test
	public void littleEndianNumbersAndStrings() {
		PacketBuffer buf = PacketBuffer.allocate(64);
		// Order is set before writing, so 0x01020304 lands as 4,3,2,1.
		buf.setEndian(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(0x01020304);
		// Reading the view moves only the view; the buffer's read index stays at 0, as the getInt
		// below shows.
		ByteBuffer bb = buf.getBuffer();
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, new byte[] { bb.get(), bb.get(), bb.get(), bb.get() });
		buf.putShort((short) -2).putLong(-3L).putDouble(0.1).putFloat(2.5f).putChar('中');
		buf.putString("中文");
		// Overwrites the first int at index 0 without moving the write index, so the next getInt
		// returns 7.
		buf.setInt(0, 7);

		assertEquals(7, buf.getInt());
		assertEquals(-2, buf.getShort());
		assertEquals(-3L, buf.getLong());
		assertEquals(0.1, buf.getDouble(), 0);
		assertEquals(2.5f, buf.getFloat(), 0);
		assertEquals('中', buf.getChar());
		// The prefix counts bytes, not characters: two CJK characters take three bytes each under
		// the default charset, giving 6.
		assertEquals(6, buf.getInt());
		assertEquals("中文", buf.getString(6));

		// Under GBK each of the two characters takes two bytes, so the prefix becomes 4.
		buf.setCharset("GBK");
		buf.putString("中文");
		assertEquals(4, buf.getInt());
		assertEquals("中文", buf.getString(4));
	}

	@Test
	public void bulkGetReadsFromReadIndex() {
		for (PacketBuffer buf : new PacketBuffer[] { PacketBuffer.allocate(64), PacketBuffer.pool(64) }) {
			buf.putInt(5);
			buf.put("hello".getBytes());
			assertEquals(5, buf.getInt());
			byte[] dst = new byte[5];
			buf.get(dst);
			assertEquals("hello", new String(dst));
			// 4 + 5 bytes fit in 64, so neither variant grows.
			assertEquals(64, buf.totalBytes());
		}
	}

	@Test
	public void tableReadsBackFromWrittenBuffer() {
		// A capacity of 4 cannot hold the table, so serialize has to grow both buffer kinds.
		for (PacketBuffer buf : new PacketBuffer[] { PacketBuffer.allocate(4), PacketBuffer.pool(4) }) {
			DataTable t = new DataTable("t");
			t.addColumn("s", DataField.STRING, 8);
			DataRow row = t.newRow();
			row.setValue(0, "hello");
			t.addRow(row);
			t.serialize(buf);
			DataTable got = new DataTable();
			// Deserializing reads from the same buffer starting at its read index 0.
			got.deserialize(buf);
			assertEquals("hello", got.firstRow().getValue("s"));
			try {
				// Once the table is read back no written byte is left, so even a one-byte string
				// read must throw.
				buf.getString(1);
				fail("read past the written bytes");
			} catch (IndexOutOfBoundsException expected) {
			}
		}
	}
}
