/*
 * Growable byte-array PacketBuffer: writes enlarge the array when needed, and reads take bytes
 * between the read and write pointers.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 动态缓冲区
 * 
 */
public class DynamicBuffer extends PacketBuffer {

	// 内部字节缓冲区
	private byte[] buf;

	public DynamicBuffer(int size) {
		this.buf = new byte[size];
	}

	@Override
	public byte get(int index) {
		return this.buf[index];
	}

	/**
	 * 设置索引为index 的值.
	 */
	@Override
	public PacketBuffer set(int index, byte value) {
		this.buf[index] = value;
		return this;
	}

	/**
	 * 批量存值
	 */
	@Override
	public PacketBuffer put(byte[] src, int offset, int length) {
		// Grows to exactly writeIndex plus length: with a 10-byte array, write index 8 and a
		// 5-byte put, the array becomes 13 bytes.
		if (length > this.buf.length - getWriteIndex())
			this.buf = Arrays.copyOf(this.buf, getWriteIndex() + length);
		System.arraycopy(src,offset,this.buf,this.getWriteIndex(),length);
		setWriteIndex(getWriteIndex() + length);
		return this;
	}

	/**
	 * 批量取值
	 */
	@Override
	public PacketBuffer get(byte[] dst, int offset, int length) {
		// Bulk reads may not pass the write pointer.
		if (length > remaining())
			throw new IndexOutOfBoundsException("length:" + length + ";limit:" + remaining());
		
		System.arraycopy(this.buf,this.getReadIndex(),dst,offset,length);
		setReadIndex(getReadIndex() + length);
		return this;
	}

	/**
	 * 扩展缓冲区
	 */
	@Override
	void expand(int length) {
		this.buf = Arrays.copyOf(this.buf, this.buf.length + length);
	}

	@Override
	public int totalBytes() {
		return buf.length;
	}

	/**
	 * 剩余可以读取的字节数
	 */
	@Override
	public int remaining() {
		return getWriteIndex() - getReadIndex();
	}

	@Override
	public ByteBuffer getBuffer() {
		// The view spans bytes 0 up to the write pointer, regardless of the read pointer.
		int len = this.getWriteIndex();
		return ByteBuffer.wrap(this.buf,0,len);
	}

}
