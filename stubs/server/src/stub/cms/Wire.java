package stub.cms;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One client connection: reads the node-type record and the packets (NET_DATAHEAD "1111" + length,
 * then command header, extension and data, all little-endian) and writes packets back whole.
 */
public class Wire {
	public static final int HEAD_FLAG = 0x736d6365; // "ecms"
	public static final int EXT_NONE = 0, EXT_BASE = 1, EXT_TASK = 2;
	public static final int EXT_BASE_SIZE = 28, EXT_TASK_SIZE = 48;

	/** A received command: its header fields, its extension bytes and its data. */
	public static class Packet {
		public int extendInfo, hasReply, type, id;
		public byte[] ext = new byte[0];
		public ByteBuffer data;
	}

	public final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	public Wire(Socket socket) throws IOException {
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	public static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Reads the 64-byte node-type record; false when it is not one. */
	public boolean readNodeType() throws IOException {
		byte[] record = new byte[64];
		in.readFully(record);
		return ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN).getInt(0) == HEAD_FLAG;
	}

	/** Reads the next command, answering heartbeats on the way; null at the end of the stream. */
	public Packet read() throws IOException {
		while (true) {
			byte[] head = new byte[8];
			try {
				in.readFully(head);
			} catch (java.io.EOFException e) {
				return null;
			}
			if (head[0] != '1' || head[1] != '1' || head[2] != '1' || head[3] != '1') {
				throw new IOException("bad packet head");
			}
			int length = ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			if (length == 0) {
				heartbeat();
				continue;
			}
			if (length < 16) {
				throw new IOException("bad packet length " + length);
			}
			byte[] body = new byte[length];
			in.readFully(body);
			ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
			Packet p = new Packet();
			b.getShort();
			p.extendInfo = b.get();
			p.hasReply = b.get();
			p.type = b.getInt();
			p.id = b.getInt();
			int dataLen = b.getInt();
			int extSize = p.extendInfo == EXT_BASE ? EXT_BASE_SIZE : p.extendInfo == EXT_TASK ? EXT_TASK_SIZE : 0;
			p.ext = new byte[extSize];
			b.get(p.ext);
			byte[] data = new byte[Math.min(dataLen, b.remaining())];
			b.get(data);
			p.data = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			return p;
		}
	}

	public synchronized void heartbeat() throws IOException {
		out.write(new byte[] { '1', '1', '1', '1', 0, 0, 0, 0 });
		out.flush();
	}

	/** Sends one command (protocol version 1) with the given extension and data, in one write. */
	public synchronized void send(int type, int extendInfo, byte[] ext, byte[] data, boolean reply)
			throws IOException {
		ByteBuffer b = le(8 + 16 + ext.length + data.length);
		b.put(new byte[] { '1', '1', '1', '1' });
		b.putInt(16 + ext.length + data.length);
		b.putShort((short) 1).put((byte) extendInfo).put((byte) (reply ? 1 : 0));
		b.putInt(type).putInt(0).putInt(data.length);
		b.put(ext).put(data);
		out.write(b.array());
		out.flush();
	}

	public void send(int type, byte[] data) throws IOException {
		send(type, EXT_NONE, new byte[0], data, true);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** A fixed-size, zero-padded text field. */
	public static byte[] text(String value, int size) {
		byte[] field = new byte[size];
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
		return field;
	}

	/** Text of a zero-padded field. */
	public static String text(byte[] field) {
		int end = 0;
		while (end < field.length && field[end] != 0) {
			end++;
		}
		return new String(field, 0, end, StandardCharsets.UTF_8);
	}
}
