/*
 * Builds a packet holding one "users" table of two rows and writes its operate code and sequence
 * number as two ints ahead of the encoded packet. It then copies the written bytes out and plays
 * the receiver. The receiver reads the two header ints back from a stream, creates a packet with
 * them, and feeds it the bytes after the header to decode. It passes the result to an anonymous
 * handler that prints each row. The header ints must be written before encode, because the
 * receiver reads them first and then decodes from offset 8.
 */
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

import com.lorrodor.codec.ByteHelper;
import com.lorrodor.codec.Connection;
import com.lorrodor.codec.DataField;
import com.lorrodor.codec.DataRow;
import com.lorrodor.codec.DataTable;
import com.lorrodor.codec.Packet;
import com.lorrodor.codec.PacketBuffer;
import com.lorrodor.codec.PacketFactory;
import com.lorrodor.codec.PacketHandlerAdapter;

/**
 * 示例：编码一个数据包，再解码并交给处理器
 */
public class Example {

	public static void main(String[] args) {
		// 发送方：构建数据包
		Packet out = PacketFactory.get().create(1001);
		DataTable users = new DataTable("users");
		users.addColumn("name", DataField.STRING, 20);
		users.addColumn("age", DataField.INT);
		users.addColumn("score", DataField.DOUBLE);
		String[] names = { "张三", "李四" };
		for (int i = 0; i < names.length; i++) {
			DataRow row = users.newRow();
			row.setValue("name", names[i]);
			row.setValue("age", 30 + i);
			row.setValue("score", 88.5 + i);
			users.addRow(row);
		}
		out.addDataTable(users);

		// 包头（操作码、流水号）后接数据包
		PacketBuffer buf = PacketBuffer.allocate(64);
		buf.putInt(out.getOperateCode());
		buf.putInt(out.getSeq());
		out.encode(buf);
		// The view covers the bytes written so far, so its remaining count is the size of header
		// plus packet.
		ByteBuffer bb = buf.getBuffer();
		byte[] bytes = new byte[bb.remaining()];
		bb.get(bytes);

		// 接收方：读包头，解码数据包
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		// Each readInt consumes four bytes from the stream, so both header ints are gone before
		// the packet is built.
		int op = ByteHelper.readInt(in);
		int seq = ByteHelper.readInt(in);
		Packet pkt = PacketFactory.get().create(op, seq);
		// Offset 8 skips the two 4-byte header ints; the packet bytes themselves start there.
		pkt.input(bytes, 8);
		pkt.decode();

		// Connection declares no methods, so an empty anonymous class is enough to satisfy the
		// handler signature.
		Connection conn = new Connection() {
		};
		new PacketHandlerAdapter() {
			@Override
			public void handle(Connection conn, Packet pkt) {
				System.out.println("op=" + pkt.getOperateCode() + " seq=" + pkt.getSeq());
				// first() is the only table added on the sending side, users, so the rows printed
				// are the two built above.
				for (DataRow row : pkt.first().getRows())
					System.out.println(row.getValue("name") + " " + row.getValue("age") + " " + row.getValue("score"));
			}
		}.handle(conn, pkt);
	}
}
