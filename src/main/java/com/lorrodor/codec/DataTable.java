/*
 * A named table of columns and rows that can be written to and rebuilt from a PacketBuffer. The
 * layout is a length-prefixed name, a field count and each DataField, then a row count and each
 * DataRow in column order. deserialize appends to the existing columns and rows, so it expects a
 * fresh table; any failure is printed and rethrown as a RuntimeException.
 */
package com.lorrodor.codec;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 数据集
 * 
 */
public final class DataTable {

	private String name;
	private Vector<DataField> columns = new Vector<DataField>();
	private ArrayList<DataRow> rows = new ArrayList<DataRow>();

	public DataTable(String name) {
		this.name = name;
	}

	public DataTable() {
	}

	public String getName() {
		return name;
	}

	/**
	 * 获取所有记录
	 * 
	 * @return
	 */
	public ArrayList<DataRow> getRows() {
		return rows;
	}

	/**
	 * 创建一条空记录
	 * 
	 * @return
	 */
	public DataRow newRow() {
		// The new row shares this table's column vector and is not stored in rows until addRow is
		// called.
		return new DataRow(columns);
	}

	/**
	 * 添加一条记录
	 * 
	 * @param row
	 */
	public boolean addRow(DataRow row) {
		return rows.add(row);
	}

	/**
	 * 获取整个列信息
	 * 
	 * @return
	 */
	public DataField[] getColumns() {
		// Returns an array copy; changing the array does not change the table's columns.
		return columns.toArray(new DataField[0]);
	}

	/**
	 * 添加一个字段
	 * 
	 * @param col
	 */
	public boolean addColumn(DataField col) {
		return columns.add(col);
	}

	/**
	 * 增加一个字段
	 * @param name
	 * @param type
	 */
	public boolean addColumn(String name, byte type) {
		DataField col = new DataField();
		col.setName(name);
		col.setType(type);
		return columns.add(col);
	}
	/**
	 * 增加一个字段
	 * @param name
	 * @param type
	 * @param length
	 */
	public boolean addColumn(String name, byte type, int length) {
		DataField col = new DataField();
		col.setName(name);
		col.setType(type);
		col.setLength(length);
		return this.columns.add(col);
	}

	/**
	 * 获取数据集的大小
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * 从缓冲区中加载数据
	 * 
	 * @param in
	 */
	public void deserialize(PacketBuffer in) {
		try {
			// 获取表名
			int nameLen = in.getInt();
			if (nameLen < 0 || nameLen > in.remaining())
				throw new IndexOutOfBoundsException("length:" + nameLen + ";limit:" + in.remaining());
			byte[] bytes = new byte[nameLen];
			in.get(bytes);
			this.name = new String(bytes, in.getCharset());
			// 加载表结构
			int fieldCount = in.getInt();
			// Each field takes at least one byte, so a count above the unread bytes is rejected
			// before any field is read.
			if (fieldCount < 0 || fieldCount > in.remaining())
				throw new IndexOutOfBoundsException("count:" + fieldCount + ";limit:" + in.remaining());
			for (int index = 0; index < fieldCount; index++) {
				DataField field = new DataField();
				field.deserialize(in);
				this.columns.add(field);
			}
			// 加载表数据
			int rowCount = in.getInt();
			// The row count is bounded by unread bytes only when hasSizedColumns is true; with no
			// columns or only FLOAT columns any non-negative count is accepted.
			if (rowCount < 0 || (rowCount > in.remaining() && hasSizedColumns()))
				throw new IndexOutOfBoundsException("count:" + rowCount + ";limit:" + in.remaining());
			for (int index = 0; index < rowCount; index++) {
				DataRow row = this.newRow();
				row.deserialize(in);
				this.addRow(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 向缓冲区中写入数据集
	 * 
	 * @param buf
	 */
	public void serialize(PacketBuffer buf) {
		try {
			// 输出表名
			byte[] bytes = name.getBytes(buf.getCharset());
			buf.putInt(bytes.length);
			buf.put(bytes);
			// 输出表结构
			int fieldCount = columns.size();
			buf.putInt(fieldCount);
			for (int index = 0; index < fieldCount; index++) {
				DataField field = columns.elementAt(index);
				field.serialize(buf);
			}
			// 输出表数据
			int rowCount = rows.size();
			buf.putInt(rowCount);
			for (int index = 0; index < rowCount; index++) {
				DataRow row = rows.get(index);
				row.serialize(buf);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据索引返回一行记录
	 * 
	 * @param index
	 * @return
	 */
	public DataRow getRow(int index) {
		return rows.get(index);
	}

	/**
	 * 返回表中第一行记录
	 * 
	 * @return
	 */
	public DataRow firstRow() {
		return rows.get(0);
	}

	/**
	 * 返回表中的最后一行记录
	 * 
	 * @return
	 */
	public DataRow lastRow() {
		return rows.get(rows.size() - 1);
	}

	/**
	 * True if any column's type is not FLOAT, false otherwise, including for a table with no
	 * columns.
	 */
	private boolean hasSizedColumns() {
		for (DataField col : columns) {
			if (col.getType() != DataField.FLOAT)
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "DataTable [name=" + name + ", columns=" + columns + ", rows="
				+ rows + "]";
	}

}
