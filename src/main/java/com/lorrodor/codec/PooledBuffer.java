/*
 * Keeps the bytes in a direct ByteBuffer and tracks position through the read and write indexes
 * inherited from PacketBuffer. The ByteBuffer's own position and limit are never moved. Bulk
 * access goes through at(), a duplicate positioned at the needed index. Writes grow the storage
 * first when they would pass capacity. getBuffer exposes only the bytes from 0 up to the write
 * index.
 */
package com.lorrodor.codec;

import java.nio.ByteBuffer;

/**
 * 池化缓冲区，字节存放在直接内存中，写满时自动扩展
 * 
 */
public class PooledBuffer extends PacketBuffer {

	// 内部直接字节缓冲区
	private ByteBuffer buf;

	public PooledBuffer(int size) {
		this.buf = ByteBuffer.allocateDirect(size);
	}

	@Override
	public byte get(int index) {
		return this.buf.get(index);
	}

	/**
	 * 设置索引为index 的值.
	 */
	@Override
	public PacketBuffer set(int index, byte value) {
		this.buf.put(index, value);
		return this;
	}

	/**
	 * 批量存值，空间不足时先扩展
	 */
	@Override
	public PacketBuffer put(byte[] src, int offset, int length) {
		// Grows by exactly the shortfall: capacity 4, write index 4, length 5 gives expand(4 + 5 -
		// 4) = 5, a new capacity of 9.
		if (length > totalBytes() - getWriteIndex())
			expand(getWriteIndex() + length - totalBytes());
		// The write goes through a view so the shared buffer's position stays at 0; the write
		// index is advanced separately afterwards.
		at(getWriteIndex()).put(src, offset, length);
		setWriteIndex(getWriteIndex() + length);
		return this;
	}

	/**
	 * 批量取值
	 */
	@Override
	public PacketBuffer get(byte[] dst, int offset, int length) {
		// Reads start at the read index, not at 0, and advance it by length, mirroring put on the
		// write side.
		at(getReadIndex()).get(dst, offset, length);
		setReadIndex(getReadIndex() + length);
		return this;
	}

	/**
	 * 扩展缓冲区，将字节移入更大的直接缓冲区
	 */
	@Override
	void expand(int length) {
		ByteBuffer larger = ByteBuffer.allocateDirect(this.buf.capacity() + length);
		// at(0) spans the whole old capacity, so all bytes, written or not, keep their indexes in
		// the larger buffer; its own position ends after the copy, which nothing reads.
		larger.put(at(0));
		this.buf = larger;
	}

	@Override
	public int totalBytes() {
		return buf.capacity();
	}

	/**
	 * 剩余可以读取的字节数
	 */
	@Override
	public int remaining() {
		// Unlike the read-only variant, this counts only up to the write index, not to capacity.
		return getWriteIndex() - getReadIndex();
	}

	@Override
	public ByteBuffer getBuffer() {
		// Ignores the read index: after two putInt calls the view holds bytes 0 to 8 however much
		// has been read.
		ByteBuffer out = at(0).asReadOnlyBuffer();
		out.limit(getWriteIndex());
		return out;
	}

	/**
	 * 返回从index 处开始的视图，不影响内部缓冲区的位置
	 */
	private ByteBuffer at(int index) {
		// A duplicate shares the bytes but has its own position, so positioning it leaves buf
		// untouched for later calls.
		ByteBuffer view = this.buf.duplicate();
		view.position(index);
		return view;
	}

}
