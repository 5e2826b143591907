/*
 * A PacketHandler whose handle ignores every packet it is given.
 */
package com.lorrodor.codec;

public class PacketHandlerAdapter implements PacketHandler{

	@Override
	public void handle(Connection conn, Packet pkt) {
	}

}
