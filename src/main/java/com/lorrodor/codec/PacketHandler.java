package com.lorrodor.codec;

/**
 * 协议包处理器
 */
public interface PacketHandler {

	/**
	 * 处理数据包的入口
	 * @param conn
	 * @param pkt
	 */
	void handle(Connection conn,Packet pkt);
}
