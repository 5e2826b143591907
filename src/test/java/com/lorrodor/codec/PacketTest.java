/*
 * Builds sample packets, encodes them into growing buffers and decodes the bytes into fresh
 * packets. The decoded result is compared column by column and value by value. Further tests check
 * that heap and pooled buffers give identical bytes, and that a packet can be decoded after a
 * header at an offset. They also cover table lookup and insertion, the factory's sequence counter,
 * and that corrupted lengths or truncated input make decoding throw. The final test checks that a
 * wrapped array rejects writes.
 */
package com.lorrodor.codec;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

import org.junit.Test;

public class PacketTest {

	/**
	 * 一个含有所有列类型的表 users 和一个表 orders
	 */
	private static Packet sample() {
		// A new factory instance rather than the shared one, so sequence numbers here do not
		// disturb other tests.
		Packet p = PacketFactory.newInstance().create(7);
		DataTable users = new DataTable("users");
		users.addColumn("name", DataField.STRING, 10);
		users.getColumns()[0].setCaption("姓名");
		users.addColumn("grade", DataField.CHAR);
		users.addColumn("age", DataField.INT);
		users.addColumn("id", DataField.LONG);
		users.addColumn("score", DataField.FLOAT);
		users.addColumn("photo", DataField.BINARY);
		users.addColumn("level", DataField.SHORT);
		users.addColumn("weight", DataField.DOUBLE);
		// The second row tests edge values: a 16-character string against a column length of 10,
		// an empty byte array, and a short of 300 that does not fit a byte.
		Object[][] values = {
				{ "张三", 'A', 42, 1L << 40, 1.5f, new byte[] { 1, 2, 3 }, (short) -7, 2.25 },
				{ "abcdefghijklmnop", 'B', -1, -2L, -0.5f, new byte[0], (short) 300, -1e10 } };
		for (Object[] v : values) {
			DataRow row = users.newRow();
			for (int i = 0; i < v.length; i++)
				row.setValue(i, v[i]);
			users.addRow(row);
		}
		DataTable orders = new DataTable("orders");
		orders.addColumn("no", DataField.INT);
		// Declared without a length, so the value is not cut when encoded.
		orders.addColumn("note", DataField.STRING);
		DataRow row = orders.newRow();
		row.setValue("no", 9);
		row.setValue("note", "未设长度");
		orders.addRow(row);
		p.addDataTable(users);
		p.addDataTable(orders);
		return p;
	}

	private static byte[] bytesOf(PacketBuffer buf) {
		ByteBuffer bb = buf.getBuffer();
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);
		return bytes;
	}

	private static byte[] encode(Packet p, PacketBuffer buf) {
		p.encode(buf);
		return bytesOf(buf);
	}

	private static Packet decode(byte[] bytes) {
		// The operate code is not part of the encoded bytes, so the decoder is constructed with
		// the same 7 by hand.
		Packet p = new Packet(7);
		p.input(bytes);
		p.decode();
		return p;
	}

	@Test
	public void roundTripKeepsEveryColumnType() {
		DataTable sent = sample().first();
		// 16 bytes is far below the encoded size, so encoding must grow the buffer.
		Packet decoded = decode(encode(sample(), PacketBuffer.allocate(16)));
		DataTable got = decoded.first();
		assertEquals("users", got.getName());
		assertEquals("姓名", got.getColumns()[0].getCaption());
		// Only the first column got a caption; an unset caption comes back as null, not an empty
		// string.
		assertNull(got.getColumns()[1].getCaption());
		assertEquals(sent.getColumns().length, got.getColumns().length);
		for (int i = 0; i < sent.getColumns().length; i++) {
			assertEquals(sent.getColumns()[i].getName(), got.getColumns()[i].getName());
			assertEquals(sent.getColumns()[i].getType(), got.getColumns()[i].getType());
		}
		assertEquals(2, got.getRowCount());
		DataRow row = got.firstRow();
		assertEquals("张三", row.getValue("name"));
		assertEquals('A', row.getValue("grade"));
		assertEquals(42, row.getValue("age"));
		assertEquals(1L << 40, row.getValue("id"));
		assertEquals(1.5f, row.getValue("score"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) row.getValue("photo"));
		assertEquals((short) -7, row.getValue("level"));
		assertEquals(2.25, row.getValue("weight"));
		// 字符串按列长度截断
		assertEquals("abcdefghij", got.lastRow().getValue(0));
		assertEquals(-0.5f, got.lastRow().getValue("score"));
		// 未设长度的字符串列不截断
		assertEquals("未设长度", decoded.last().firstRow().getValue("note"));
	}

	@Test
	public void pooledBufferGivesSameBytes() {
		// Both buffers start at 16 bytes and grow differently inside, yet the encoded bytes must
		// match exactly.
		assertArrayEquals(encode(sample(), PacketBuffer.allocate(16)), encode(sample(), PacketBuffer.pool(16)));
	}

	@Test
	public void decodeFromOffsetAndFindTables() {
		// An 8-byte header of op 7 and seq 3 precedes the packet, as in the example, so input
		// starts at offset 8.
		PacketBuffer buf = PacketBuffer.allocate(8);
		buf.putInt(7);
		buf.putInt(3);
		byte[] bytes = encode(sample(), buf);
		Packet p = PacketFactory.get().create(7, 3);
		p.input(bytes, 8);
		p.decode();
		assertTrue(p.isIncoming());
		assertEquals(2, p.getCount());
		// Lookup by name ignores case: "ORDERS" finds the table named "orders".
		assertSame(p.getDataTable(1), p.getDataTable("ORDERS"));
		assertSame(p.first(), p.getDataTable("users"));
		assertSame(p.last(), p.getDataTable(1));
		assertEquals(9, p.last().firstRow().getValue("no"));
		assertNull(p.getDataTable("none"));

		DataTable extra = new DataTable("extra");
		// Inserting at 1 shifts orders to index 2; index 3 then equals the count, so "tail" is
		// appended at the end.
		p.insertDataTable(1, extra);
		p.insertDataTable(3, new DataTable("tail"));
		assertEquals(4, p.getCount());
		assertSame(extra, p.getDataTable(1));
		assertEquals("orders", p.getDataTable(2).getName());
		assertEquals("tail", p.last().getName());
	}

	@Test
	public void factoryCountsSeq() {
		PacketFactory factory = PacketFactory.newInstance();
		// A fresh factory counts from 0; create(op, seq) uses the given seq and does not advance
		// the counter, so the next automatic seq is 1.
		assertEquals(0, factory.create(1).getSeq());
		Packet given = factory.create(5, 42);
		assertEquals(42, given.getSeq());
		assertEquals(5, given.getOperateCode());
		assertEquals(1, factory.create(1).getSeq());
	}

	@Test
	public void malformedInputFailsToDecode() {
		// 表 t，一个长度为 8 的字符串列 s，一行 "ab"
		DataTable t = new DataTable("t");
		t.addColumn("s", DataField.STRING, 8);
		DataRow row = t.newRow();
		row.setValue(0, "ab");
		t.addRow(row);
		Packet p = new Packet(1);
		p.addDataTable(t);
		byte[] good = encode(p, PacketBuffer.allocate(64));
		// 36 = int fields ending at offset 34 plus the two bytes of "ab".
		assertEquals(36, good.length);
		assertEquals("ab", decode(good).first().firstRow().getValue("s"));

		// 表数、表名长度、字段数、字段名长度、记录数、字符串长度，各为负数或过大
		int[][] corrupt = { { 0, -1 }, { 0, 100 }, { 4, -1 }, { 4, 100 }, { 9, -1 }, { 9, 100 },
				{ 21, -1 }, { 21, 100 }, { 26, -1 }, { 26, 100 }, { 30, -1 }, { 30, 3 } };
		for (int[] c : corrupt) {
			byte[] bad = good.clone();
			// An absolute putInt replaces just those four bytes, in ByteBuffer's default
			// big-endian order.
			ByteBuffer.wrap(bad).putInt(c[0], c[1]);
			assertDecodeFails(bad);
		}
		byte[] truncated = new byte[good.length - 1];
		System.arraycopy(good, 0, truncated, 0, truncated.length);
		// Dropping the last byte leaves the string "ab" one byte short of its declared length.
		assertDecodeFails(truncated);
	}

	/**
	 * Any RuntimeException counts as failure, since each corruption can surface as a different
	 * exception type.
	 */
	private static void assertDecodeFails(byte[] bytes) {
		try {
			decode(bytes);
			fail("decoded malformed input");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void wrappedBufferIsReadOnly() {
		// Both the typed write and the bulk write must throw on a wrapped array.
		PacketBuffer buf = PacketBuffer.wrap(new byte[8]);
		try {
			buf.putInt(1);
			fail();
		} catch (ReadOnlyBufferException expected) {
		}
		try {
			buf.put(new byte[2]);
			fail();
		} catch (ReadOnlyBufferException expected) {
		}
	}
}
