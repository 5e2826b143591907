/*
 * Creates Packets and numbers them from a per-factory counter; get returns one shared factory made
 * on first use, while newInstance gives its own counter.
 */
package com.lorrodor.codec;

public class PacketFactory {

	private static PacketFactory instance;

	private int seq = 0;

	public static PacketFactory get() {
		if (instance == null)
			instance = new PacketFactory();
		return instance;
	}

	public static PacketFactory newInstance() {
		return new PacketFactory();
	}

	private PacketFactory() {

	}

	/**
	 * 创建一个新的数据包
	 * 
	 * @return
	 */
	public Packet create(int operateCode) {
		Packet p = new Packet(operateCode);
		// Wraps to 0 once the counter reaches MAX_VALUE, so assigned numbers run from 0 to
		// MAX_VALUE - 1.
		if (seq == Integer.MAX_VALUE)
			seq = 0;
		p.setSeq(seq);
		seq++;
		return p;
	}
	
	/**
	 * 创建一个新的数据包,使用指定的流水
	 * @param operateCode
	 * @param seq
	 * @return
	 */
	public Packet create(int operateCode, int seq) {
		Packet p = new Packet(operateCode);
		p.setSeq(seq);
		return p;
	}
}
