/*
 * Tests the server connection classes at the socket level, against local ServerSockets. packet
 * builds a packet with CombinedData, and readUntil parses what the app sends. listen picks a free
 * port, and accept bounds every wait to 5 s. The tests cover SocketEngine closing right after
 * connecting, and the alarm and storage servers' logins and heartbeats. They also cover the
 * storage receive cache and CServerManager's lists of devices and alarm servers.
 */
package com.beldevo.cms.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beldevo.cms.helper.CombinedData;
import com.beldevo.cms.info.CLoginInfo;
import com.beldevo.cms.info.ECMS_PACKCMD;
import com.beldevo.cms.info.NCFG_DEVICE_INFO;
import com.beldevo.cms.info.NCFG_OTHER_SERVER_INFO;
import com.beldevo.cms.info.NCFG_STORAGE_INFO;
import com.beldevo.cms.info.NET_DATAHEAD;
import com.beldevo.cms.network.SocketEngine;
import com.beldevo.cms.network.SocketEngineInterface;
import com.beldevo.cms.util.FixedChar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** The server connections: sockets, logins, heartbeats, receive caches and the manager's lists. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	/**
	 * The reply command types these tests feed back as a login accepted and a login refused.
	 */
	private static final int LOGIN_OK = 0x10000101, LOGIN_FAIL = 0x20000101;
	private final Context context = RuntimeEnvironment.getApplication();

	/** A packet as the servers send it: head, PACKCMD, then payloadLength zero bytes. */
	static byte[] packet(int cmdType, int payloadLength) {
		NET_DATAHEAD head = new NET_DATAHEAD();
		head.debug_head = FixedChar.NET_DEBUGHEAD;
		// data_len counts the PACKCMD and the payload but not the head. The buffer is therefore
		// head size + data_len, and combinedNetHead returns the offset where the PACKCMD goes.
		head.data_len = ECMS_PACKCMD.GetSize() + payloadLength;
		ECMS_PACKCMD cmd = new ECMS_PACKCMD();
		cmd.cmdProtocolVer = 1;
		cmd.dwCmdType = cmdType;
		cmd.dwDataLen = payloadLength;
		byte[] bytes = new byte[NET_DATAHEAD.GetSize() + head.data_len];
		CombinedData.combinedPackCmd(cmd, bytes, CombinedData.combinedNetHead(head, bytes, 0));
		return bytes;
	}

	/**
	 * Reads packets until one of this type (0: a heartbeat) and returns true on it. Node-type
	 * records are passed over.
	 */
	static boolean readUntil(DataInputStream in, int cmdType) throws IOException {
		while (true) {
			// Each head is a 4-byte tag followed by a 4-byte little-endian length.
			byte[] head = new byte[8];
			in.readFully(head);
			// A head whose tag reads "ecms" starts a 64-byte record; its remaining 56 bytes are
			// skipped.
			if (new String(head, 0, 4, "US-ASCII").equals("ecms")) {
				in.readFully(new byte[56]);
				continue;
			}
			int length = ByteBuffer.wrap(head, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			// A zero-length packet is a heartbeat, matched only when type 0 is asked for.
			if (length == 0 && cmdType == 0) {
				return true;
			}
			byte[] data = new byte[length];
			in.readFully(data);
			// The command type is the data's second little-endian int; data shorter than 8 bytes
			// cannot hold it and is skipped. The loop has no limit of its own, so a silent peer
			// ends it only through the socket's read timeout.
			if (length >= 8 && ByteBuffer.wrap(data, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() == cmdType) {
				return true;
			}
		}
	}

	/** A server socket on a free port below 32768 (the app reads ports as signed shorts). */
	static ServerSocket listen() throws IOException {
		for (int port = 20000 + new Random().nextInt(10000); ; port++) {
			try {
				return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (BindException taken) {
			}
		}
	}

	static Socket accept(ServerSocket server) throws IOException {
		// Both the accept and later reads time out after 5 s, so a missing connection fails the
		// test instead of hanging it.
		server.setSoTimeout(5000);
		Socket socket = server.accept();
		socket.setSoTimeout(5000);
		return socket;
	}

	@Test
	public void aConnectionClosedAtOnceEndsItsReaderQuietly() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		// The previous handler is restored in the finally block; only failures on the readers'
		// threads are collected.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The readers' threads are named so.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			if (thread.getName().equals("DataProcessThread")) {
				crashes.add(e);
			}
		});
		try (ServerSocket server = listen()) {
			SocketEngineInterface quiet = new SocketEngineInterface() {
				public void SocketEngine_Response(int code) {
				}

				public void SocketEngine_RecData(byte[] buffer, int length) {
				}
			};
			// Twenty rounds of a connect followed at once by a disconnect, so the close races the
			// reader thread as it starts.
			for (int i = 0; i < 20; i++) {
				SocketEngine engine = new SocketEngine(quiet);
				assertTrue(engine.Connect("127.0.0.1", server.getLocalPort()));
				engine.DisConnect();
				// Sending after the close fails instead of throwing.
				assertEquals(false, engine.SendData(new byte[8], 8));
			}
			// Gives the reader threads time to end before the crashes are checked.
			Thread.sleep(300);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing with an empty list puts any exceptions into the failure message.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void alarmServerKeepsOneHeartbeatOverTwoLogins() throws Exception {
		CAlarmServer alarm = new CAlarmServer(context);
		// A CServerManager takes the alarm server's callbacks.
		alarm.setAlarmServerInterface(new CServerManager(context));
		try (ServerSocket server = listen()) {
			alarm.AlarmToServer("127.0.0.1", server.getLocalPort(), "admin", "admin");
			try (Socket socket = accept(server)) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// Waits for the app's type-257 packet before replying.
				assertTrue(readUntil(in, 257));
				byte[] ok = packet(LOGIN_OK, 0);
				// The same accepted login arrives twice; the heartbeat must still follow.
				alarm.SocketEngine_RecData(ok, ok.length);
				alarm.SocketEngine_RecData(ok, ok.length);
				// The heartbeat (a bare head) follows the login.
				assertTrue(readUntil(in, 0));
			}
		} finally {
			alarm.DisConnectServer();
			alarm.ReleaseServer();
		}
	}

	@Test
	public void storageServerLogsInAgainWhenRefused() throws Exception {
		CStorageServer storage = new CStorageServer(context);
		// Nothing is sent before the server is connected.
		storage.SendHeart();
		try (ServerSocket server = listen()) {
			NCFG_STORAGE_INFO info = new NCFG_STORAGE_INFO();
			System.arraycopy("127.0.0.1".getBytes(), 0, info.InIP[0], 0, 9);
			// Stored as a short; listen keeps ports below 32768, so the value stays positive.
			info.port = (short) server.getLocalPort();
			storage.setStorageServer(info);
			storage.setStorageServerInterface(new CServerManager(context));
			storage.startLoginStorageServer(new CLoginInfo());
			try (Socket socket = accept(server)) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				assertTrue(readUntil(in, 257));
				byte[] ok = packet(LOGIN_OK, 0);
				storage.SocketEngine_RecData(ok, ok.length);
				assertTrue(storage.getLoginState());
				byte[] refused = packet(LOGIN_FAIL, 0);
				// After a refusal the app sends a new type-257 packet, and the next accepted reply
				// logs it in again.
				storage.SocketEngine_RecData(refused, refused.length);
				assertTrue(readUntil(in, 257));
				storage.SocketEngine_RecData(ok, ok.length);
				assertTrue(storage.getLoginState());
			}
		} finally {
			storage.DisConnectServer();
			storage.ReleaseServer();
		}
	}

	@Test
	public void storageCacheHoldsALargePacketArrivingInPieces() {
		CStorageServer storage = new CStorageServer(context);
		storage.setStorageServerInterface(new CServerManager(context));
		// A heartbeat, a packet that fills the whole 200 KB cache and a login reply, in 10 KB
		// reads: the last read holds the big packet's end and the reply.
		byte[] big = packet(0, 200 * 1024 - NET_DATAHEAD.GetSize() - ECMS_PACKCMD.GetSize());
		byte[] ok = packet(LOGIN_OK, 0);
		byte[] stream = new byte[8 + big.length + ok.length];
		System.arraycopy(FixedChar.NET_DEBUGHEAD, 0, stream, 0, 4);
		System.arraycopy(big, 0, stream, 8, big.length);
		System.arraycopy(ok, 0, stream, 8 + big.length, ok.length);
		for (int at = 0; at < stream.length; at += 10240) {
			byte[] read = Arrays.copyOfRange(stream, at, Math.min(stream.length, at + 10240));
			storage.SocketEngine_RecData(read, read.length);
		}
		// The login state shows that the reply after the big packet was parsed.
		assertTrue(storage.getLoginState());
		storage.ReleaseServer();
	}

	@Test
	public void deletedDevicesTakeTheirChannelsAlong() {
		CServerManager manager = new CServerManager(context);
		NCFG_DEVICE_INFO device = new NCFG_DEVICE_INFO();
		device.dwID = 200;
		device.channelcount = 4;
		// The same device (ID 200, four channels) goes through codes 2, 3 and 2. Its channel list
		// must end with exactly its four channels, not a doubled eight.
		manager.setDevice(device, 2);
		manager.setDevice(device, 3);
		manager.setDevice(device, 2);
		assertEquals(4, manager.GetDeviceChannelList(device).size());
	}

	@Test
	public void alarmServersAreClosedWhenDeletedOrReplaced() throws Exception {
		CServerManager manager = new CServerManager(context);
		try (ServerSocket login = listen(); ServerSocket alarms = listen()) {
			// The manager gets a login server on its own socket before alarm-server info is given
			// to it.
			manager.createLoginServer(new CLoginInfo(), "127.0.0.1", login.getLocalPort());
			NCFG_OTHER_SERVER_INFO first = alarmServer(alarms.getLocalPort());
			// Code 2 makes the manager connect to this alarm server.
			manager.LoginServer_GetAlarmServerInfo(first, 2);
			try (Socket socket = accept(alarms)) {
				assertNotNull(manager.getAlarmServer(first));
				NCFG_OTHER_SERVER_INFO moved = alarmServer(alarms.getLocalPort());
				// The same ID, 4001, under code 4 replaces the entry: looking up the first info
				// now finds nothing, and the moved one is found.
				manager.LoginServer_GetAlarmServerInfo(moved, 4);
				assertNull(manager.getAlarmServer(first));
				assertNotNull(manager.getAlarmServer(moved));
				// The first connection is closed (a read times out otherwise); the new one connects.
				while (socket.getInputStream().read(new byte[256]) != -1) {
				}
				accept(alarms).close();
				// Code 3 removes the server from the manager's list.
				manager.LoginServer_GetAlarmServerInfo(moved, 3);
				assertNull(manager.getAlarmServer(moved));
			}
		} finally {
			manager.disConnectToLoginServer();
		}
	}

	private static NCFG_OTHER_SERVER_INFO alarmServer(int port) {
		NCFG_OTHER_SERVER_INFO info = new NCFG_OTHER_SERVER_INFO();
		// Both infos share this ID, so the manager treats the second as the same server at a new
		// place.
		info.dwID = 4001;
		System.arraycopy("127.0.0.1".getBytes(), 0, info.InIP[0], 0, 9);
		info.port = (short) port;
		return info;
	}
}
