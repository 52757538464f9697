package stub.cms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CMS servers that the app talks to: one program that plays the login server,
 * the media (transfer) servers, the storage servers and the alarm servers that its settings file
 * names, each on its own port on this machine. It speaks the CMS wire protocol from the server's
 * side and serves users, areas, devices, sensors and records from the settings. Device and
 * operator events (alarms, kicking a user, devices going off- or online, dropping a server's
 * connections) come from lines on standard input or from the same calls in a test. What it
 * receives (live, audio, PTZ, searches, playback) is kept in events() and printed.
 *
 * Start: java -cp target/test-classes stub.cms.CmsServer stubs/server/settings.txt
 */
public class CmsServer {
	static final int LOGIN = 257, READY = 258, RIGHT_CHECK = 513, LIVE_START = 1281, LIVE_STOP = 1282,
			PTZ = 2817, SEARCH = 2049, PLAY = 2051, PLAY_STOP = 2055, FRAME_ACK = 2056, KEY_ON = 2059,
			KEY_OFF = 2060, ALARM = 2561, NODE_STATE = 2562, LIVE_FRAME = 65537, PLAY_FRAME = 131073,
			PLAY_END = 131074, KICK = 262144;
	static final int OK = 0x10000000, FAIL = 0x20000000;
	static final int NO_USER = 0x20000023, BAD_PASSWORD = 0x20000024, LOGGED_IN = 0x20000025,
			USER_LOCKED = 0x20000027, LIVE_REFUSED = 0x20000501, NOT_FOUND = 0x20000801;
	static final int HEVC = 0x43564548, H264 = 0x34363248; // "HEVC", "H264"
	static final int FRAME_MILLIS = 100, KEY_INTERVAL = 10, AUDIO_MILLIS = 40, AUDIO_RATE = 8000;
	static final long FILETIME_1970_MS = 11644473600000L;
	static final int LOGIN_NODE_ID = 1;

	public final Settings settings;
	private final List<ServerSocket> listeners = new CopyOnWriteArrayList<>();
	private final Map<String, Integer> ports = new ConcurrentHashMap<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Map<Integer, Boolean> online = new ConcurrentHashMap<>();
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private int nextNodeId = 9000;

	/** One client connection to one of the servers. */
	class Session {
		final Settings.Item server;
		final Wire wire;
		final List<Stream> streams = new CopyOnWriteArrayList<>();
		String user;

		Session(Settings.Item server, Wire wire) {
			this.server = server;
			this.wire = wire;
		}
	}

	/** A live, audio or playback stream that a thread sends until it is stopped. */
	class Stream extends Thread {
		final Session session;
		final int channel, streamType;
		final byte[] taskExt;
		volatile boolean running = true, keyFramesOnly = false;
		long recordStart, recordEnd; // playback: Unix seconds
		List<long[]> nextRecords; // playback: the later records of the requested range, in order

		Stream(Session session, int channel, int streamType, byte[] taskExt) {
			this.session = session;
			this.channel = channel;
			this.streamType = streamType;
			this.taskExt = taskExt;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				if (streamType == 6) {
					sendAudio(this);
				} else {
					sendVideo(this);
				}
			} catch (IOException | InterruptedException e) {
				running = false;
			}
			session.streams.remove(this);
		}
	}

	public CmsServer(Settings settings) {
		this.settings = settings;
		for (Settings.Item device : settings.all("device")) {
			online.put(device.id(), device.getInt("online", 1) == 1);
		}
	}

	public static void main(String[] args) throws IOException {
		CmsServer server = new CmsServer(Settings.load(args.length > 0 ? args[0] : "stubs/server/settings.txt"));
		server.start();
		for (Settings.Item item : server.settings.all("server")) {
			System.out.println(item.get("role", "") + " " + item.id + " listens on " + item.get("address", "127.0.0.1")
					+ ":" + server.port(item.id));
		}
		System.out.println("commands: alarm channel|sensor <id> motion|sensor|videoloss, kick <user>, "
				+ "online|offline <device>, drop <server id>, quit");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = stdin.readLine()) != null) {
			String[] words = line.trim().split("\\s+");
			try {
				switch (words[0]) {
				case "alarm":
					server.alarm(words[1].equals("sensor") ? 769 : 129, Integer.parseInt(words[2]),
							List.of("motion", "sensor", "videoloss").indexOf(words[3]) + 1);
					break;
				case "kick":
					server.kick(words[1]);
					break;
				case "online":
				case "offline":
					server.setOnline(Integer.parseInt(words[1]), words[0].equals("online"));
					break;
				case "drop":
					server.drop(words[1]);
					break;
				case "quit":
					server.stop();
					return;
				default:
					System.out.println("unknown command: " + line);
				}
			} catch (RuntimeException e) {
				System.out.println("bad command: " + line);
			}
		}
	}

	/** Opens every server's port and starts accepting. */
	public void start() throws IOException {
		for (Settings.Item item : settings.all("server")) {
			ServerSocket listener = bind(item.get("address", "127.0.0.1"), item.getInt("port", 0));
			listeners.add(listener);
			ports.put(item.id, listener.getLocalPort());
			Thread accept = new Thread(() -> accept(item, listener), "accept-" + item.id);
			accept.setDaemon(true);
			accept.start();
		}
	}

	public void stop() {
		for (ServerSocket listener : listeners) {
			try {
				listener.close();
			} catch (IOException ignored) {
			}
		}
		for (Session session : sessions) {
			session.wire.close();
		}
	}

	/** The port a server listens on (the app reads ports as signed shorts: below 32768). */
	public int port(String serverId) {
		return ports.get(serverId);
	}

	public int loginPort() {
		return port(settings.all("server").stream().filter(s -> s.get("role", "").equals("login")).findFirst()
				.get().id);
	}

	private static ServerSocket bind(String address, int port) throws IOException {
		InetAddress host = InetAddress.getByName(address);
		if (port != 0) {
			return new ServerSocket(port, 50, host);
		}
		Random random = new Random();
		for (int i = 0; i < 200; i++) {
			try {
				return new ServerSocket(20000 + random.nextInt(12000), 50, host);
			} catch (BindException e) {
				// taken: try another
			}
		}
		throw new BindException("no free port below 32768");
	}

	/** What the servers received, oldest first, e.g. "ptz 101 cmd=1 param=0 speed=5". */
	public List<String> events() {
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}

	private void event(String text) {
		events.add(text);
		System.out.println("[cms-stub] " + text);
	}

	/** Users logged in now. */
	public List<String> loggedInUsers() {
		List<String> users = new ArrayList<>();
		for (Session session : sessions) {
			if (session.user != null && role(session).equals("login")) {
				users.add(session.user);
			}
		}
		return users;
	}

	private static String role(Session session) {
		return session.server.get("role", "");
	}

	private void accept(Settings.Item server, ServerSocket listener) {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Session session = new Session(server, new Wire(socket));
				sessions.add(session);
				Thread reader = new Thread(() -> serve(session), "session-" + server.id);
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Session session) {
		try {
			if (session.wire.readNodeType()) {
				Wire.Packet packet;
				while ((packet = session.wire.read()) != null) {
					handle(session, packet);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			for (Stream stream : session.streams) {
				stream.running = false;
			}
			sessions.remove(session);
			session.wire.close();
		}
	}

	private void handle(Session session, Wire.Packet p) throws IOException {
		if (p.type == LOGIN) {
			login(session, p);
			return;
		}
		switch (role(session) + ":" + p.type) {
		case "login:" + READY:
			session.wire.send(OK + 0x102, configBlock());
			break;
		case "login:" + RIGHT_CHECK:
			rightCheck(session, p);
			break;
		case "media:" + LIVE_START:
		case "media:" + LIVE_STOP:
			live(session, p);
			break;
		case "media:" + PTZ:
			event(String.format("ptz %d cmd=%d param=%d speed=%d", p.data.getInt(8), p.data.getInt(12),
					p.data.getInt(0), p.data.getInt(4)));
			break;
		case "storage:" + SEARCH:
			search(session, p);
			break;
		case "storage:" + PLAY:
			play(session, p);
			break;
		case "storage:" + PLAY_STOP:
			stopStreams(session, -1, 7);
			event("play-stop");
			break;
		case "storage:" + FRAME_ACK:
			event("ack " + p.data.getInt(0));
			break;
		case "storage:" + KEY_ON:
		case "storage:" + KEY_OFF:
			for (Stream stream : session.streams) {
				stream.keyFramesOnly = p.type == KEY_ON;
			}
			event(p.type == KEY_ON ? "key-frames-only on" : "key-frames-only off");
			break;
		default:
			event("ignored " + role(session) + " command " + p.type);
		}
	}

	// ---------------------------------------------------------------- login

	private void login(Session session, Wire.Packet p) throws IOException {
		byte[] name = new byte[64], password = new byte[64];
		p.data.position(8);
		p.data.get(name).get(password);
		String user = Wire.text(name);
		if (!role(session).equals("login")) {
			session.user = user;
			event("login " + role(session) + " " + user);
			session.wire.send(OK + LOGIN, new byte[0]);
			if (role(session).equals("media")) {
				for (Settings.Item device : devicesOf("media", session.server.id)) {
					sendState(session, device.id());
				}
			}
			return;
		}
		Settings.Item account = settings.find("user", user);
		int error = 0;
		if (account == null) {
			error = NO_USER;
		} else if (!account.get("password", "").equals(Wire.text(password))) {
			error = BAD_PASSWORD;
		} else if (account.getInt("locked", 0) == 1) {
			error = USER_LOCKED;
		} else if (loggedInUsers().contains(user)) {
			error = LOGGED_IN;
		}
		if (error != 0) {
			event("login refused " + user + " " + Integer.toHexString(error));
			ByteBuffer result = Wire.le(10).putInt(error).putInt(0).putShort((short) 0);
			session.wire.send(FAIL + LOGIN, result.array());
			return;
		}
		session.user = user;
		event("login " + user);
		ByteBuffer info = Wire.le(108);
		info.putInt(LOGIN_NODE_ID).putInt(7).put(Wire.text("Login server", 64));
		synchronized (this) {
			info.putInt(++nextNodeId);
		}
		StringBuilder tail = new StringBuilder();
		if (account.values.containsKey("area")) {
			tail.append("<AreaID>").append(account.get("area", "0")).append("</AreaID>");
		}
		if (account.values.containsKey("final") && account.values.containsKey("lock")) {
			tail.append("<FinalDate>").append(account.get("final", "")).append("</FinalDate>");
			tail.append("<LockAccessDate>").append(account.get("lock", "")).append("</LockAccessDate>");
		}
		byte[] text = tail.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
		byte[] data = new byte[108 + text.length];
		System.arraycopy(info.array(), 0, data, 0, 108);
		System.arraycopy(text, 0, data, 108, text.length);
		session.wire.send(OK + LOGIN, data);
	}

	private void rightCheck(Session session, Wire.Packet p) throws IOException {
		int opType = p.data.getInt(0), channel = p.data.getInt(4);
		Settings.Item account = settings.find("user", session.user);
		boolean denied = account != null
				&& List.of(account.get("deny", "").split(",")).contains(String.valueOf(channel));
		event("right-check " + opType + " " + channel + (denied ? " refused" : " passed"));
		if (denied) {
			session.wire.send(FAIL + RIGHT_CHECK, new byte[0]);
		} else {
			session.wire.send(OK + RIGHT_CHECK, new byte[0]);
		}
	}

	/** The configuration block: block head, item heads, then each item's records. */
	private byte[] configBlock() {
		List<int[]> heads = new ArrayList<>(); // itemID, num, subLen
		List<byte[]> records = new ArrayList<>();
		addItem(heads, records, 524, 68, settings.all("area"), a -> Wire.le(68).putInt(a.id())
				.put(Wire.text(a.get("name", a.id), 64)));
		List<int[]> areaTree = new ArrayList<>();
		for (Settings.Item a : settings.all("area")) {
			areaTree.add(new int[] { a.id(), a.getInt("parent", 0) });
		}
		for (Settings.Item d : settings.all("device")) {
			areaTree.add(new int[] { d.id(), d.getInt("area", 0) });
		}
		addItem(heads, records, 525, 8, areaTree, t -> Wire.le(8).putInt(t[0]).putInt(t[1]));
		addItem(heads, records, 513, 270, settings.all("device"), d -> Wire.le(270).putInt(d.id())
				.put(Wire.text(d.get("name", d.id), 64)).put(new byte[64]).putShort((short) 0)
				.putShort((short) d.getInt("channels", 1)).put(new byte[128]).putShort((short) d.getInt("type", 1))
				.putShort((short) 0).putShort((short) 0));
		addItem(heads, records, 516, 1808, servers("media"), s -> Wire.le(1808).putInt(0).putInt(s.id())
				.put(Wire.text(s.get("name", s.id), 64)).put(new byte[128]).put(addresses(s)).put((byte) 1)
				.put(new byte[3]).putShort((short) port(s.id)).putShort((short) 8));
		addItem(heads, records, 515, 1748, servers("storage"), s -> Wire.le(1748).putInt(0).putInt(s.id())
				.put(Wire.text(s.get("name", s.id), 64)).put(new byte[64]).putInt(0).putInt(LOGIN_NODE_ID)
				.put(addresses(s)).put((byte) 1).put((byte) 0).putShort((short) port(s.id)));
		addItem(heads, records, 517, 1748, servers("alarm"), s -> Wire.le(1748).putInt(0).putInt(s.id())
				.put(Wire.text(s.get("name", s.id), 64)).put(new byte[64]).put(addresses(s)).put((byte) 1)
				.put(new byte[3]).putShort((short) port(s.id)).putShort((short) 11));
		List<int[]> transferTree = new ArrayList<>();
		List<int[]> storageChannels = new ArrayList<>();
		for (Settings.Item d : settings.all("device")) {
			if (d.values.containsKey("media")) {
				transferTree.add(new int[] { d.id(), d.getInt("media", 0) });
			}
			for (int c = 1; d.values.containsKey("storage") && c <= d.getInt("channels", 1); c++) {
				storageChannels.add(new int[] { d.id() + c, d.getInt("storage", 0) });
			}
		}
		addItem(heads, records, 521, 8, transferTree, t -> Wire.le(8).putInt(t[0]).putInt(t[1]));
		addItem(heads, records, 522, 12, storageChannels, t -> Wire.le(12).putInt(t[0]).putInt(t[1]).putInt(1));
		addItem(heads, records, 526, 80, settings.all("sensor"), s -> Wire.le(80).putInt(s.getInt("device", 0))
				.putInt(s.getInt("num", 0)).putInt(s.id()).put(Wire.text(s.get("name", s.id), 64)).put((byte) 1)
				.put(new byte[3]));
		int size = 12 + heads.size() * 20;
		for (byte[] r : records) {
			size += r.length;
		}
		ByteBuffer block = Wire.le(size);
		block.putInt(size).putInt(heads.size()).putInt(1);
		for (int i = 0; i < heads.size(); i++) {
			int[] h = heads.get(i);
			block.putInt(h[0]).putShort((short) h[1]).putShort((short) 2).putInt(h[2])
					.putInt(records.get(i).length).putInt(0);
		}
		for (byte[] r : records) {
			block.put(r);
		}
		return block.array();
	}

	private <T> void addItem(List<int[]> heads, List<byte[]> records, int itemId, int subLen, List<T> values,
			java.util.function.Function<T, ByteBuffer> record) {
		if (values.isEmpty()) {
			return;
		}
		ByteBuffer all = Wire.le(subLen * values.size());
		for (T value : values) {
			all.put(record.apply(value).array());
		}
		heads.add(new int[] { itemId, values.size(), subLen });
		records.add(all.array());
	}

	private List<Settings.Item> servers(String role) {
		List<Settings.Item> result = new ArrayList<>();
		for (Settings.Item s : settings.all("server")) {
			if (s.get("role", "").equals(role)) {
				result.add(s);
			}
		}
		return result;
	}

	/** InIP[8][100] then OutIP[8][100], the server's address first in each. */
	private byte[] addresses(Settings.Item server) {
		byte[] both = new byte[1600];
		byte[] address = Wire.text(server.get("address", "127.0.0.1"), 100);
		System.arraycopy(address, 0, both, 0, 100);
		System.arraycopy(address, 0, both, 800, 100);
		return both;
	}

	private List<Settings.Item> devicesOf(String key, String serverId) {
		List<Settings.Item> result = new ArrayList<>();
		for (Settings.Item d : settings.all("device")) {
			if (d.get(key, "").equals(serverId)) {
				result.add(d);
			}
		}
		return result;
	}

	// ---------------------------------------------------------------- media

	private void sendState(Session session, int deviceId) throws IOException {
		ByteBuffer state = Wire.le(28).putInt(deviceId).putInt(2).putInt(online.get(deviceId) ? 1 : 0);
		session.wire.send(NODE_STATE, Wire.EXT_NONE, new byte[0], state.array(), false);
	}

	private void live(Session session, Wire.Packet p) throws IOException {
		int channel = p.data.getInt(0), streamType = p.data.get(4);
		String kind = streamType == 6 ? "audio" : "video";
		if (p.type == LIVE_STOP) {
			stopStreams(session, channel, streamType == 6 ? 6 : 0);
			event("live-stop " + channel + " " + kind);
			return;
		}
		Settings.Item device = settings.deviceOfChannel(channel);
		if (device == null || !online.get(device.id()) || device.getInt("refuse", 0) == 1) {
			event("live-refused " + channel + " " + kind);
			ByteBuffer result = Wire.le(10).putInt(LIVE_REFUSED).putInt(channel).putShort((short) 0);
			session.wire.send(FAIL + LIVE_START, Wire.EXT_TASK, p.ext, result.array(), true);
			return;
		}
		event("live-start " + channel + " " + kind);
		session.wire.send(OK + LIVE_START, Wire.EXT_TASK, p.ext, new byte[0], true);
		Stream stream = new Stream(session, channel, streamType == 6 ? 6 : 2, p.ext);
		session.streams.add(stream);
		stream.start();
	}

	/** Stops a session's streams of the channel (-1: any) and type (0: any video, 6: audio, 7: playback). */
	private void stopStreams(Session session, int channel, int streamType) {
		for (Stream stream : session.streams) {
			boolean type = streamType == 0 ? stream.streamType != 6 : stream.streamType == streamType;
			if ((channel == -1 || stream.channel == channel) && type) {
				stream.running = false;
				session.streams.remove(stream);
			}
		}
	}

	/** Frame bytes made from the channel and the frame number, so the picture changes. */
	static byte[] framePayload(int channel, int frame) {
		byte[] payload = new byte[512];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) (channel * 37 + frame * 11 + i * 7 + (i * i >> 4));
		}
		return payload;
	}

	private static long filetime(long unixMillis) {
		return (unixMillis + FILETIME_1970_MS) * 10000L;
	}

	private void sendVideo(Stream s) throws IOException, InterruptedException {
		Settings.Item device = settings.deviceOfChannel(s.channel);
		int width = device == null ? 160 : device.getInt("width", 160);
		int height = device == null ? 120 : device.getInt("height", 120);
		int encode = device != null && device.get("codec", "h264").equals("h265") ? HEVC : H264;
		boolean playback = s.streamType == 7;
		long time = playback ? s.recordStart * 1000 : System.currentTimeMillis();
		for (int frame = 0; s.running; frame++) {
			boolean key = frame % KEY_INTERVAL == 0;
			if (playback && s.keyFramesOnly && !key) {
				time += FRAME_MILLIS;
				continue;
			}
			if (playback && time >= s.recordEnd * 1000 && !s.nextRecords.isEmpty()) {
				// A play request covers a range: its next record follows, from a key frame.
				long[] next = s.nextRecords.remove(0);
				event("play " + s.channel + " from " + next[0]);
				time = next[0] * 1000;
				s.recordEnd = next[1];
				frame += KEY_INTERVAL - 1 - frame % KEY_INTERVAL;
				continue;
			}
			if (playback && time >= s.recordEnd * 1000) {
				s.session.wire.send(PLAY_END, Wire.EXT_TASK, s.taskExt, new byte[0], false);
				event("play-end " + s.channel);
				return;
			}
			byte[] payload = framePayload(s.channel, frame);
			int ext = key ? 12 : 0;
			ByteBuffer b = Wire.le(32 + 24 + ext + payload.length);
			long ft = filetime(time);
			b.putInt(0).putShort((short) 0).put((byte) s.streamType).put((byte) (key ? 1 : 0)).putInt(s.channel)
					.putInt(24 + ext + payload.length).putInt((int) ft).putInt((int) (ft >>> 32))
					.putInt(playback ? frame + 1 : 0).putInt(0);
			b.put((byte) 0).put((byte) ext).putShort((short) 0).putInt(payload.length).putLong(ft).putLong(ft);
			if (key) {
				b.put((byte) 1).put((byte) 0).putShort((short) 0).putInt(encode).putShort((short) width)
						.putShort((short) height);
			}
			b.put(payload);
			s.session.wire.send(playback ? PLAY_FRAME : LIVE_FRAME, Wire.EXT_NONE, new byte[0], b.array(), false);
			time += FRAME_MILLIS;
			Thread.sleep(playback && s.keyFramesOnly ? FRAME_MILLIS / 2 : FRAME_MILLIS);
		}
	}

	private void sendAudio(Stream s) throws IOException, InterruptedException {
		int samples = AUDIO_RATE * AUDIO_MILLIS / 1000;
		Dvi4Encoder encoder = new Dvi4Encoder();
		for (int frame = 0; s.running; frame++) {
			short[] pcm = new short[samples];
			for (int i = 0; i < samples; i++) {
				double t = (double) (frame * samples + i) / AUDIO_RATE;
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t));
			}
			byte[] payload = encoder.encode(pcm);
			ByteBuffer b = Wire.le(32 + 24 + 12 + payload.length);
			long ft = filetime(System.currentTimeMillis());
			b.putInt(0).putShort((short) 0).put((byte) 6).put((byte) 0).putInt(s.channel)
					.putInt(24 + 12 + payload.length).putInt((int) ft).putInt((int) (ft >>> 32)).putInt(0).putInt(0);
			b.put((byte) 1).put((byte) 12).putShort((short) 0).putInt(payload.length).putLong(ft).putLong(ft);
			b.put((byte) 1).put((byte) 1).putShort((short) 17).putShort((short) 16)
					.putShort((short) (AUDIO_RATE * 2)).putInt(AUDIO_RATE);
			b.put(payload);
			s.session.wire.send(LIVE_FRAME, Wire.EXT_NONE, new byte[0], b.array(), false);
			Thread.sleep(AUDIO_MILLIS);
		}
	}

	// ---------------------------------------------------------------- storage

	/** Today's local midnight plus days, in Unix seconds. */
	private static long dayStart(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis() / 1000;
	}

	private static long clock(String hhmmss) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			return f.parse(hhmmss).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad time " + hhmmss);
		}
	}

	/** The records of a channel on this storage server that overlap [from, to], as {start, end, lost}. */
	private List<long[]> records(Session session, int channel, long from, long to) {
		List<long[]> found = new ArrayList<>();
		Settings.Item device = settings.deviceOfChannel(channel);
		if (device == null || !device.get("storage", "").equals(session.server.id)) {
			return found;
		}
		for (Settings.Item r : settings.all("record")) {
			if (r.id() != channel) {
				continue;
			}
			long day = dayStart(r.getInt("day", 0));
			long start = day + clock(r.get("start", "00:00:00")), end = day + clock(r.get("end", "00:00:00"));
			if (start <= to && end >= from) {
				found.add(new long[] { start, end, r.getInt("lost", 0) });
			}
		}
		return found;
	}

	private void search(Session session, Wire.Packet p) throws IOException {
		long from = p.data.getLong(0), to = p.data.getLong(8);
		int channel = p.data.getInt(p.data.limit() - 8);
		List<long[]> found = records(session, channel, from, to);
		event("search " + channel + " " + from + " " + to + " found " + found.size());
		ByteBuffer b = Wire.le(24 * found.size());
		for (long[] r : found) {
			b.putInt(channel).putShort((short) 1).putShort((short) 0).putLong(r[0]).putLong(r[1]);
		}
		session.wire.send(OK + SEARCH, p.extendInfo, p.ext, b.array(), true);
	}

	private void play(Session session, Wire.Packet p) throws IOException {
		long from = p.data.getLong(0), to = p.data.getLong(8);
		int channel = p.data.getInt(p.data.limit() - 8);
		List<long[]> found = records(session, channel, from, to);
		found.removeIf(r -> r[2] == 1);
		found.sort((a, b) -> Long.compare(a[0], b[0]));
		if (found.isEmpty()) {
			event("play-refused " + channel);
			ByteBuffer result = Wire.le(10).putInt(NOT_FOUND).putInt(channel).putShort((short) 0);
			session.wire.send(FAIL + PLAY, Wire.EXT_TASK, p.ext, result.array(), true);
			return;
		}
		stopStreams(session, -1, 7);
		event("play " + channel + " from " + Math.max(from, found.get(0)[0]));
		session.wire.send(OK + PLAY, Wire.EXT_TASK, p.ext, new byte[0], true);
		Stream stream = new Stream(session, channel, 7, p.ext);
		stream.recordStart = Math.max(from, found.get(0)[0]);
		stream.recordEnd = found.get(0)[1];
		stream.nextRecords = new ArrayList<>(found.subList(1, found.size()));
		session.streams.add(stream);
		stream.start();
	}

	// ---------------------------------------------------------------- events

	/** An alarm of a channel (node type 129) or a sensor (769): 1 motion, 2 sensor, 3 video loss. */
	public void alarm(int nodeType, int nodeId, int alarmType) throws IOException {
		ByteBuffer b = Wire.le(12).putInt(nodeType).putInt(nodeId).put((byte) alarmType).put((byte) 0)
				.put((byte) 0).put((byte) 1);
		for (Session session : sessions) {
			if (role(session).equals("alarm") && session.user != null) {
				session.wire.send(ALARM, Wire.EXT_NONE, new byte[0], b.array(), false);
			}
		}
		event("alarm " + nodeType + " " + nodeId + " " + alarmType);
	}

	/** Tells the user's login connection that the user is kicked. */
	public void kick(String user) throws IOException {
		for (Session session : sessions) {
			if (role(session).equals("login") && user.equals(session.user)) {
				session.wire.send(KICK, Wire.EXT_NONE, new byte[0], new byte[0], false);
			}
		}
		event("kick " + user);
	}

	/** A device goes on- or offline: every media connection that carries it is told. */
	public void setOnline(int deviceId, boolean isOnline) throws IOException {
		online.put(deviceId, isOnline);
		Settings.Item device = settings.find("device", String.valueOf(deviceId));
		for (Session session : sessions) {
			if (role(session).equals("media") && device != null
					&& device.get("media", "").equals(session.server.id)) {
				sendState(session, deviceId);
			}
		}
		event((isOnline ? "online " : "offline ") + deviceId);
	}

	/** Closes every connection to the server (the server itself keeps listening). */
	public void drop(String serverId) {
		for (Session session : sessions) {
			if (session.server.id.equals(serverId)) {
				session.wire.close();
			}
		}
		event("drop " + serverId);
	}
}
