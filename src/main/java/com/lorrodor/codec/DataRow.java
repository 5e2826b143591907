/*
 * Holds one record's values in step with a list of column descriptions, and writes or reads them
 * in column order. Each value's Java type must match its column's code, since serialize casts by
 * code (Integer for INT, byte[] for BINARY and so on). A row built from a table shares the table's
 * column vector, so all columns should be added before rows are created, or later columns have no
 * value slot.
 */
package com.lorrodor.codec;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * 表记录
 */
public final class DataRow {
	
	/**
	 * One slot per column at the same index, all null until set.
	 */
	private final Vector<Object> values;
	private final Vector<DataField> cols;
	private int rowIndex;

	/**
	 * Copies the array into a new vector, so later changes to the array do not reach this row.
	 */
	public DataRow(DataField[] cols) {
		this.cols = new Vector<DataField>(cols.length);
		for (int i = 0; i < cols.length; i++) {
			this.cols.add(cols[i]);
		}
		this.values = new Vector<Object>(cols.length);
		for (int i = 0; i < cols.length; i++) {
			values.add(null);
		}
	}

	/**
	 * 记录最初构建只需要填充字段，最后才填充字段值
	 * 
	 * @param cols
	 */
	public DataRow(Vector<DataField> cols) {
		// Keeps the caller's vector itself; value slots are sized from its length at this moment.
		this.cols = cols;
		this.values = new Vector<Object>(cols.size());
		for (int i = 0; i < this.cols.size(); i++)
			this.values.add(null);
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	/**
	 * 根据列索引获取列数据
	 * 
	 * @param index
	 * @return
	 */
	public Object getValue(int index) {
		return values.get(index);
	}

	/**
	 * 通过列名获取列数据
	 * 
	 * @param name
	 * @return
	 */
	public Object getValue(String name) {
		for (int i = 0; i < cols.size(); i++) {
			DataField field = cols.elementAt(i);
			// Names match case-sensitively and the first matching column wins; an unknown name
			// returns null.
			if (field.getName().equals(name)) {
				return values.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * 设置字段数据值，注意，客户端调用，请确保值类型的正确性
	 * 
	 * @param index
	 * @param value
	 */
	public void setValue(int index, Object value) {
		values.set(index, value);
	}

	/**
	 * 设置字段值
	 * 
	 * @param name
	 * @param value
	 */
	public void setValue(String name, Object value) {
		for (int i = 0; i < cols.size(); i++) {
			DataField field = cols.elementAt(i);
			// Every column with this name is set, not just the first.
			if (field.getName().equals(name)) {
				values.set(i, value);
			}
		}
	}

	/**
	 * 根据列名获取列描述对象
	 * 
	 * @param name
	 * @return
	 */
	public DataField getColumnByName(String name) {
		for (DataField col : cols) {
			if (col.getName().equals(name))
				return col;
		}
		return null;
	}

	/**
	 * 序列化一条记录
	 * 
	 * @return
	 */
	public int serialize(PacketBuffer buf) {
		// Counts bytes written, including the 4-byte prefixes on BINARY and STRING values.
		int length = 0;
		for (int i = 0; i < cols.size(); i++) {
			DataField col = cols.elementAt(i);
			Object obj = values.elementAt(i);
			switch (col.getType()) {
			case DataField.BINARY:
				byte[] data = (byte[])obj;
				buf.putInt(data.length);
				buf.put(data);
				length += 4;
				length += data.length;
				break;
			case DataField.CHAR:
				buf.putChar(((Character) obj).charValue());
				length += 2;
				break;
			case DataField.DOUBLE:
				buf.putDouble(((Double) obj).doubleValue());
				length += 8;
				break;
			case DataField.FLOAT:
				buf.putFloat(((Float) obj).floatValue());
				length += 4;
				break;
			case DataField.INT:
				buf.putInt(((Integer) obj).intValue());
				length += 4;
				break;
			case DataField.LONG:
				buf.putLong(((Long) obj).longValue());
				length += 8;
				break;
			case DataField.SHORT:
				buf.putShort(((Short) obj).shortValue());
				length += 2;
				break;
			case DataField.STRING:
				String s = (String) obj;
				//设置了长度时，字符串长度受长度约束
				if(col.getLength() > 0 && s.length() > col.getLength()){
					s = s.substring(0, col.getLength());
				}
				byte[] bytes = null;
				try {
					bytes = s.getBytes(buf.getCharset());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				buf.putInt(bytes.length);
				buf.put(bytes);
				length += 4;
				length += bytes.length;
				break;
			}
		}
		return length;
	}

	/**
	 * 反序列化一条记录
	 */
	public void deserialize(PacketBuffer buf) {
		// Reads in column order with the layout serialize writes; a type code outside the known
		// set reads nothing and leaves that slot unchanged.
		for (int i = 0; i < cols.size(); i++) {
			DataField col = cols.elementAt(i);
			switch (col.getType()) {
			case DataField.BINARY:
			{
				byte[] data = new byte[readLength(buf)];
				buf.get(data);
				values.set(i, data);
			}
			break;
			case DataField.CHAR:
				values.set(i, buf.getChar());
				break;
			case DataField.DOUBLE:
				values.set(i, buf.getDouble());
				break;
			case DataField.FLOAT:
				values.set(i, buf.getFloat());
				break;
			case DataField.INT:
				values.set(i, buf.getInt());
				break;
			case DataField.LONG:
				values.set(i, buf.getLong());
				break;
			case DataField.SHORT:
				values.set(i, buf.getShort());
				break;
			case DataField.STRING:
			{
				byte[] bytes = new byte[readLength(buf)];
				buf.get(bytes);
				try {
					values.set(i, new String(bytes, buf.getCharset()));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			}
			break;
			}
		}
	}

	/**
	 * Reads an int prefix and rejects negative values or ones above the unread bytes before any
	 * array is allocated.
	 */
	private static int readLength(PacketBuffer buf) {
		int len = buf.getInt();
		if (len < 0 || len > buf.remaining())
			throw new IndexOutOfBoundsException("length:" + len + ";limit:" + buf.remaining());
		return len;
	}

	@Override
	public String toString() {
		return "DataRow [values=" + values + "]";
	}

}
