/*
 * Base for byte buffers with separate read and write pointers and typed put/get methods for bytes,
 * ints, longs, shorts, floats, doubles, chars and length-prefixed strings. Subclasses supply
 * storage through get(int), set, bulk put and get, expand, totalBytes and remaining; the typed
 * methods all go through single-byte put and get, so byte order and pointer movement live in one
 * place. Byte order (big-endian by default) and charset (UTF-8 by default) are per-buffer, and
 * writer and reader must use the same ones for values to round-trip.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 数据包缓冲区，提供一些方便的读值与存值方法.
 */
public abstract class PacketBuffer {
	// 端序，默认为大端序
	private ByteOrder endian = ByteOrder.BIG_ENDIAN;
	// 字符集
	private Charset charset = Charset.forName("UTF-8");
	
	/**
	 * Next index to write; advanced by put and by subclass bulk puts.
	 */
	private int writePointer = 0;
	
	/**
	 * Next index to read; advanced by get and bulk gets, independent of the write pointer.
	 */
	private int readPointer = 0;

	/**
	 * 批量存值,保存移动指针
	 * 
	 * @param src
	 *            要保存的字节数组
	 * @return
	 */
	public final PacketBuffer put(byte[] src) {
		put(src, 0, src.length);
		return this;
	}

	/**
	 * 获取索引为index 的值
	 * 
	 * @param index
	 *            指定的位置
	 * @return 返回指定位置的值
	 */
	abstract byte get(int index);
	
	/**
	 * 设置索引为index 的值.
	 */
	public abstract PacketBuffer set(int index, byte value);

	/**
	 * 读取一个字节, 读指针后移1位
	 * 
	 * @return 返回读取到的字节
	 */
	public final byte get(){
		// Whether reading past the written bytes fails is left to the subclass's get(int).
		return get(readPointer++);
	}
	
	public static PacketBuffer wrap(byte[] buf) {
		return new ReadOnlyBuffer(buf);
	}

	public static PacketBuffer pool(int size){
		return new PooledBuffer(size);
	}
	
	public static PacketBuffer allocate(int size){
		return new DynamicBuffer(size);
	}
	/**
	 * 批量存值
	 */
	abstract PacketBuffer put(byte[] src, int offset, int length);

	/**
	 * 批量取值
	 */
	abstract PacketBuffer get(byte[] dst,int offset,int length);

	/**
	 * 存一个值时, 进行扩展, 默认是小幅扩展
	 */
	final void expand(){
		expand(1);
	}

	/**
	 * 扩展缓冲区
	 */
	abstract void expand(int length);

	/**
	 * 批量获取值, 存入到指定数组.
	 * 
	 * @param dst
	 * @return
	 */
	public final PacketBuffer get(byte[] dst) {
		return get(dst, 0, dst.length);
	}

	/**
	 * 向缓冲区存一个值
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer put(byte value) {
		// When the write pointer has reached totalBytes the storage grows by one byte first, so a
		// putInt on a full buffer grows it one byte at a time.
		if (!hasRemaining())
			expand();
		set(writePointer++, value);
		return this;
	}

	/**
	 * 存入一个int值
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putInt(int value) {
		// Big-endian writes the high byte first: 258 becomes 00 00 01 02, while little-endian
		// gives 02 01 00 00.
		if (endian == ByteOrder.BIG_ENDIAN) {
			put((byte) (value >> 24));
			put((byte) (value >> 16));
			put((byte) (value >> 8));
			put((byte) (value & 0xff));
		} else {
			put((byte) value);
			put((byte) (value >> 8));
			put((byte) (value >> 16));
			put((byte) (value >> 24));
		}
		return this;
	}
	/**
	 * 某个位置存int,不移动指针
	 * @return
	 */
	public final PacketBuffer setInt(int index,int value) {
		// Overwrites four bytes starting at index without moving either pointer, so those
		// positions must already exist in the storage.
		if (endian == ByteOrder.BIG_ENDIAN) {
			set(index,(byte) (value >> 24));
			set(index+1,(byte) (value >> 16));
			set(index+2,(byte) (value >> 8));
			set(index+3,(byte) (value));
		} else {
			set(index,(byte) value);
			set(index+1,(byte) (value >> 8));
			set(index+2,(byte) (value >> 16));
			set(index+3,(byte) (value >> 24));
		}
		return this;
	}
	/**
	 * 读取一个int, 指针同时后移4位
	 * 
	 * @return
	 */
	public final int getInt() {
		byte b0 = get();
		byte b1 = get();
		byte b2 = get();
		byte b3 = get();
		if (endian == ByteOrder.BIG_ENDIAN) {
			// Each byte is masked before combining so sign bits do not spread; 00 00 01 00 reads
			// as 256.
			int addr = b3 & 0xff;
			addr |= ((b2 << 8) & 0xff00);
			addr |= ((b1 << 16) & 0xff0000);
			addr |= ((b0 << 24) & 0xff000000);
			return addr;
		} else
			return ((b3 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b0 & 0xff);
	}

	/**
	 * 向缓冲区至一个长整型值
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putLong(long value) {
		if (endian == ByteOrder.BIG_ENDIAN) {
			put((byte) (value >> 56));
			put((byte) (value >> 48));
			put((byte) (value >> 40));
			put((byte) (value >> 32));
			put((byte) (value >> 24));
			put((byte) (value >> 16));
			// Each shift is cast to byte, so >> and >>> yield the same byte here.
			put((byte) (value >>> 8));
			put((byte) (value));
		} else {
			put((byte) (value));
			put((byte) (value >>> 8));
			put((byte) (value >>> 16));
			put((byte) (value >>> 24));
			put((byte) (value >>> 32));
			put((byte) (value >>> 40));
			put((byte) (value >>> 48));
			put((byte) (value >>> 56));
		}
		return this;
	}

	/**
	 * 写入一个double
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putDouble(double value) {
		return putLong(Double.doubleToLongBits(value));
	}

	/**
	 * 得到一个long 值
	 * 
	 * @return
	 */
	public final long getLong(){
		byte b0 = get();
		byte b1 = get();
		byte b2 = get();
		byte b3 = get();
		byte b4 = get();
		byte b5 = get();
		byte b6 = get();
		byte b7 = get();

		if (endian == ByteOrder.BIG_ENDIAN) {
			// Masking with 0xFFL widens each byte to long before shifting, so shifts past 31 bits
			// keep their bits.
			return ((b0 & 0xFFL) << 56) | ((b1 & 0xFFL) << 48)
					| ((b2 & 0xFFL) << 40) | ((b3 & 0xFFL) << 32)
					| ((b4 & 0xFFL) << 24) | ((b5 & 0xFFL) << 16)
					| ((b6 & 0xFFL) << 8) | ((b7 & 0xFFL) << 0);
		} else {
			return ((b7 & 0xFFL) << 56) | ((b6 & 0xFFL) << 48)
					| ((b5 & 0xFFL) << 40) | ((b4 & 0xFFL) << 32)
					| ((b3 & 0xFFL) << 24) | ((b2 & 0xFFL) << 16)
					| ((b1 & 0xFFL) << 8) | (b0 & 0xFFL);
		}
	}
	/**
	 * 读取一个double, 会移动读指针的位置
	 * 
	 * @return
	 */
	public final double getDouble() {
		return Double.longBitsToDouble(getLong());
	}

	/**
	 * 存入一个short 值
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putShort(short value) {
		if (endian == ByteOrder.BIG_ENDIAN) {
			put((byte) (value >>> 8));
			put((byte) (value));
		} else {
			put((byte) value);
			put((byte) (value >>> 8));
		}
		return this;
	}

	/**
	 * 得到一个short 值, 会移动读指针的位置
	 * 
	 * @return
	 */
	public final short getShort() {
		byte b0 = get();
		byte b1 = get();
		if (endian == ByteOrder.BIG_ENDIAN) {
			return (short) ((b0 << 8) | (b1 & 0xff));
		} else {
			return (short) ((b1 << 8) | (b0 & 0xff));
		}
	}

	/**
	 * 写入一个float
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putFloat(float value) {
		// Raw bits keep NaN payloads as they are, and getFloat reverses them with intBitsToFloat.
		return putInt(Float.floatToRawIntBits(value));
	}

	/**
	 * 读取一个float, 会移动读指针的位置
	 * 
	 * @return
	 */
	public final float getFloat() {
		return Float.intBitsToFloat(getInt());
	}

	/**
	 * 写入一个字符串, 先写入其字节长度
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putString(String value) {
		// Writes an int byte count in the current byte order, then the encoded bytes; a two-byte
		// UTF-8 character becomes 00 00 00 02 followed by its two bytes.
		byte[] b = value.getBytes(charset);
		putInt(b.length);
		return put(b,0,b.length);
	}

	/**
	 * 读取一个字符串, 默认utf-8
	 * 
	 * @param length
	 * @return
	 */
	public final String getString(int length) {
		// The length is checked against unread bytes before the array is allocated.
		if (length < 0 || length > remaining())
			throw new IndexOutOfBoundsException("length:" + length + ";limit:" + remaining());
		byte[] bytes = new byte[length];
		get(bytes);
		return new String(bytes, charset);
	}

	/**
	 * 向缓冲区至一个字符型值
	 * 
	 * @param value
	 * @return
	 */
	public final PacketBuffer putChar(char value) {
		// A char fits in 16 bits, so the short cast keeps all its bits and getChar casts back;
		// 0xFFFF round-trips through -1.
		return putShort((short) value);
	}

	/**
	 * 得到一个char 值
	 * 
	 * @return
	 */
	public final char getChar() {
		return (char) getShort();
	}

	/**
	 * 获取缓冲区大小
	 * 
	 * @return
	 */
	public abstract int totalBytes();

	/**
	 * 剩余可以读取的字节数
	 */
	public abstract int remaining();

	/**
	 * 判断是否可写
	 * 
	 * @return 如果仍有空间可以写， 则返回true 否则返回false(表示需要扩展缓冲区)
	 */
	public final boolean hasRemaining() {
		// Measures room for writing, not reading: true while the write pointer is below
		// totalBytes.
		if (totalBytes() - writePointer > 0)
			return true;
		return false;
	}

	/**
	 * 获取端序
	 * 
	 * @return
	 */
	public final ByteOrder getEndian() {
		return endian;
	}

	/**
	 * 设置端序
	 * 
	 * @param endian
	 */
	public final void setEndian(ByteOrder endian) {
		this.endian = endian;
	}

	/**
	 * 获取编码字符集名称
	 * 
	 * @return
	 */
	public final String getCharset() {
		// Returns the charset's name, which callers pass to String.getBytes(String) and new
		// String(byte[], String).
		return charset.name();
	}

	/**
	 * 设置编码字符集
	 * 
	 * @param charset
	 *            编码名称
	 */
	public final void setCharset(String charset) {
		// An unknown name makes Charset.forName throw before assignment, so the previous charset
		// stays.
		this.charset = Charset.forName(charset);
	}

	/**
	 * 获取写指针位置
	 * 
	 * @return
	 */
	public final int getWriteIndex() {
		return this.writePointer;
	}

	/**
	 * 设置写指针的位置
	 * 
	 * @param writeIndex
	 */
	public final void setWriteIndex(int writeIndex) {
		this.writePointer = writeIndex;
	}

	/**
	 * 获取读指针位置
	 * 
	 * @return
	 */
	public final int getReadIndex() {
		return this.readPointer;
	}

	/**
	 * 设置读指针的位置
	 * 
	 * @param readIndex
	 */
	public final void setReadIndex(int readIndex) {
		this.readPointer = readIndex;
	}

	/**
	 * 根据编码字符集编码字符串. 默认采用utf-8
	 * 
	 * @param value
	 * @return
	 */
	public final byte[] encode(String value ) {
		return value.getBytes(charset);
	}

	/**
	 * 根据编码字符集解码字节数组为字符串. 默认采用utf-8
	 * 
	 * @param value
	 * @return
	 */
	public final String decode(byte[] value) {
		return new String(value, charset);
	}
	
	/**获取ByteBuffer.注意:buffer只能读取
	 * @return ByteBuffer
	 */
	public abstract ByteBuffer getBuffer();
}
