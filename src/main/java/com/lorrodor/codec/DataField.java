/*
 * Describes one column (name, optional caption, type code, length and precision) and writes or
 * reads that description through a PacketBuffer. The type code tells DataRow how to encode each
 * value, and getLength gives fixed widths for numeric types. serialize and deserialize share one
 * layout: flag byte, type byte, short precision, int length, length-prefixed name, then a
 * length-prefixed caption only when the flag is set; index is never written.
 */
package com.lorrodor.codec;

/**
 * 字段描述类
 */
public final class DataField {
	/**
	 * 字符串类型
	 */
	public final static byte STRING = 'S';
	/**
	 * 字符类型
	 */
	public final static byte CHAR = 'C';
	/**
	 * 整型
	 */
	public final static byte INT = 'N';
	/**
	 * 长整型
	 */
	public final static byte LONG = 'L';
	/**
	 * 浮点数
	 */
	public final static byte FLOAT = 'F';
	/**
	 * 二进制
	 */
	public final static byte BINARY = 'B';
	/**
	 * 短整型
	 */
	public final static byte SHORT = 'T';
	/**
	 * 双精度浮点数
	 */
	public final static byte DOUBLE = 'D';
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 标题
	 */
	private String caption;
	/**
	 * 数据类型
	 */
	private byte type;
	/**
	 * 数据长度
	 */
	private int length;
	/**
	 * 精度
	 */
	private short precise;
	/**
	 * 索引
	 */
	private int index;
	/**
	 * 设置字段名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取列名
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Fixed-size types report their byte width (INT and FLOAT 4, CHAR and SHORT 2, DOUBLE and LONG
	 * 8); STRING and BINARY report the stored length, which DataRow uses to cap strings.
	 */
	public int getLength() {
		if(type == DataField.INT || type == DataField.FLOAT)
			return 4;
		if(type == DataField.CHAR || type == DataField.SHORT)
			return 2;
		if(type == DataField.DOUBLE || type == DataField.LONG)
			return 8;
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public short getPrecise() {
		return precise;
	}

	public void setPrecise(short precise) {
		this.precise = precise;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal when names match ignoring case and types match; caption, length, precision and
		// index are not compared.
		boolean b = true;
		if (obj != null)
			if (obj instanceof DataField) {
				DataField col = (DataField) obj;
				b = b & this.name.equalsIgnoreCase(col.name);
				b = b & this.type == col.type;
			} else
				b = false;
		else
			b = false;
		return b;
	}

	/**
	 * 序列化表结构描述信息
	 */
	public void serialize(PacketBuffer buf) {
		// The flag byte tells the reader whether a caption block follows; a null caption writes no
		// caption bytes.
		byte flag = 0;
		if (caption != null)
			flag = 1;
		buf.put(flag);
		buf.put(type);
		buf.putShort(precise);
		// Writes the raw length field, not getLength, so fixed types keep whatever length was set.
		buf.putInt(length);
		buf.putString(name);
		if (flag == 1) {
			byte[] cap = buf.encode(caption);
			buf.putInt(cap.length);
			buf.put(cap);
		}
	}
	
	/**
	 * 从缓冲区中解析表结构描述信息
	 * 
	 * @param buf
	 */
	public void deserialize(PacketBuffer buf) {
		try {
			byte flag = buf.get();
			this.type = buf.get();
			this.precise = buf.getShort();
			this.length = buf.getInt();
			int size = buf.getInt();
			if (size < 0 || size > buf.remaining())
				throw new IndexOutOfBoundsException("length:" + size + ";limit:" + buf.remaining());
			byte[] nm = new byte[size];
			buf.get(nm);
			this.name = new String(nm, buf.getCharset());
			// The caption is read only when flagged and more than four bytes remain; its declared
			// size is clamped to 0..remaining, so a size of 50 with 10 bytes left reads 10.
			if(flag >0 && buf.remaining() > 4){
				size = buf.getInt();
				int s = buf.remaining();
				size = Math.max(0, Math.min(size, s));
				byte[] cap = new byte[size];
				buf.get(cap);
				this.caption = buf.decode(cap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "DataField [name=" + name + ", type=" + type + ", length="
				+ length + ", precise=" + precise + ", index=" + index + "]";
	}
}
