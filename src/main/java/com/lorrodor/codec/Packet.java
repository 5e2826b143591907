/*
 * A message holding an operation code, a sequence number and an ordered list of DataTables.
 * Outgoing packets are filled with tables and written with encode; incoming ones are set up with
 * input and then parsed with decode, which needs input first since only input assigns the buffer.
 * The body is an int table count followed by each table.
 */
package com.lorrodor.codec;

import java.util.Vector;

/**
 * 数据包对象，根据协议描述，一个包中可以有一个或者多个数据集
 */
public class Packet {
	/**
	 * 缓冲区
	 */
	private PacketBuffer buffer;
	/**
	 * 操作编码
	 */
	private int operateCode;
	/**
	 * true 表示接收到来的包，false表示要发出的包
	 */
	private boolean incoming;
	/**
	 * 数据
	 */
	private final Vector<DataTable> list = new Vector<DataTable>();
	/**
	 * 流水编号
	 */
	private int seq;

	/**
	 * 构造一个通讯交互包
	 * 
	 * @param operateCode
	 *            操作码
	 */
	public Packet(int operateCode) {
		this.operateCode = operateCode;
		this.incoming = false;
	}
	/**
	 * 获取流水编号
	 * @return
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
	/**
	 * 返回包是否是一个输入包， true 表示是，false表示否
	 * 
	 * @return
	 */
	public boolean isIncoming() {
		return incoming;
	}

	/**
	 * 将输入包装为缓冲区，供解析为数据包体对象
	 * 
	 * @param bytes
	 */
	public void input(byte[] bytes) {
		// Reading starts at index 0; the offset form below skips leading bytes.
		buffer = PacketBuffer.wrap(bytes);
		incoming = true;
	}
	
	/**
	 * 将输入包装为缓冲区，并从offset处开始读取
	 * @param bytes
	 * @param offset
	 */
	public void input(byte[] bytes, int offset) {
		buffer = PacketBuffer.wrap(bytes);
		buffer.setReadIndex(offset);
		incoming = true;
	}

	/**
	 * PacketBuffer转化为Packet对象.
	 */
	public void decode() {
		int count = buffer.getInt();
		// Rejects a count above the unread bytes before building any table.
		if (count < 0 || count > buffer.remaining())
			throw new IndexOutOfBoundsException("count:" + count + ";limit:" + buffer.remaining());
		for (int index = 0; index < count; index++) {
			DataTable dt = new DataTable();
			dt.deserialize(buffer);
			this.list.add(dt);
		}
	}

	/**
	 * 将包编码到指定缓冲区
	 * 
	 * @param buf
	 */
	public void encode(PacketBuffer buf) {
		incoming = false;
		int count = list.size();
		buf.putInt(count);
		for (DataTable dt : list) dt.serialize(buf);
	}

	public int getCount() {
		return list.size();
	}

	public DataTable getDataTable(int index) {
		return list.elementAt(index);
	}

	public DataTable getDataTable(String name) {
		for (DataTable dt : list)
			if (dt.getName().equalsIgnoreCase(name)){
				return dt;
			}
		return null;
	}

	/**
	 * 将一个表添加到指定位置
	 * 
	 * @param index
	 * @param dt
	 */
	public void insertDataTable(int index, DataTable dt) {
		list.add(index, dt);
	}

	/**
	 * 追加一个表
	 * 
	 * @param dt
	 */
	public void addDataTable(DataTable dt) {
		list.add(dt);
	}

	/**
	 * 获取操作码
	 * 
	 * @return
	 */
	public int getOperateCode() {
		return this.operateCode;
	}
	/**
	 * 返回第一个表
	 * @return
	 */
	public DataTable first() {
		return this.list.elementAt(0);
	}
	/**
	 * 返回最后一个表
	 * @return
	 */
	public DataTable last() {
		return this.list.elementAt(this.list.size() - 1);
	}

	@Override
	public String toString() {
		return "Packet [operateCode=" + operateCode + ", incoming=" +
				incoming + ", list=" + list + ", seq=" + seq + "]";
	}
}
