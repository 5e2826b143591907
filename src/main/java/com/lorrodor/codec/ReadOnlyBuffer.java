/*
 * Wraps an array of received bytes and serves reads from the inherited read index. Every write
 * path, set, put and expand, throws ReadOnlyBufferException. Because the whole array counts as
 * written, remaining runs from the read index to the array's end.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

/**
 * 只读缓冲区，用于读取接收到的字节
 * 
 */
public class ReadOnlyBuffer extends PacketBuffer {

	// 接收到的字节
	private final byte[] buf;

	public ReadOnlyBuffer(byte[] buf) {
		// The array is stored as given, not copied, so later changes by the caller show through.
		this.buf = buf;
	}

	@Override
	public byte get(int index) {
		return this.buf[index];
	}

	/**
	 * 只读，不能存值
	 */
	@Override
	public PacketBuffer set(int index, byte value) {
		throw new ReadOnlyBufferException();
	}

	/**
	 * 只读，不能批量存值
	 */
	@Override
	public PacketBuffer put(byte[] src, int offset, int length) {
		throw new ReadOnlyBufferException();
	}

	/**
	 * 批量取值
	 */
	@Override
	public PacketBuffer get(byte[] dst, int offset, int length) {
		// Checked before copying so a failed read leaves the read index where it was: length 10,
		// read index 8, request 3 gives remaining 2 and throws.
		if (length > remaining())
			throw new IndexOutOfBoundsException("length:" + length + ";limit:" + remaining());
		System.arraycopy(this.buf, getReadIndex(), dst, offset, length);
		setReadIndex(getReadIndex() + length);
		return this;
	}

	/**
	 * 只读，不能扩展
	 */
	@Override
	void expand(int length) {
		throw new ReadOnlyBufferException();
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
		return buf.length - getReadIndex();
	}

	@Override
	public ByteBuffer getBuffer() {
		// Wraps the whole array from 0 regardless of how much has been read.
		return ByteBuffer.wrap(this.buf).asReadOnlyBuffer();
	}

}
