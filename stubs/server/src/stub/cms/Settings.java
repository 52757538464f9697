package stub.cms;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's settings: one item a line, "kind id key=value ..." (values with spaces in double
 * quotes, # starts a comment). Kinds: server (login, media, storage, alarm), user, area, device,
 * sensor, record. See settings.txt beside this folder.
 */
public class Settings {
	/** One line of the settings file. */
	public static class Item {
		public final String kind;
		public final String id;
		public final Map<String, String> values = new HashMap<>();

		Item(String kind, String id) {
			this.kind = kind;
			this.id = id;
		}

		public String get(String key, String fallback) {
			return values.getOrDefault(key, fallback);
		}

		public int getInt(String key, int fallback) {
			return values.containsKey(key) ? Integer.parseInt(values.get(key)) : fallback;
		}

		public int id() {
			return Integer.parseInt(id);
		}
	}

	private static final Pattern VALUE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");
	public final List<Item> items = new ArrayList<>();

	public static Settings load(String path) throws IOException {
		try (Reader reader = new FileReader(path)) {
			return load(reader);
		}
	}

	public static Settings load(Reader source) throws IOException {
		Settings settings = new Settings();
		BufferedReader reader = new BufferedReader(source);
		String line;
		while ((line = reader.readLine()) != null) {
			int hash = line.indexOf('#');
			line = (hash >= 0 ? line.substring(0, hash) : line).trim();
			if (line.isEmpty()) {
				continue;
			}
			String[] head = line.split("\\s+", 3);
			Item item = new Item(head[0], head.length > 1 ? head[1] : "");
			if (head.length > 2) {
				Matcher m = VALUE.matcher(head[2]);
				while (m.find()) {
					item.values.put(m.group(1), m.group(2).replace("\"", ""));
				}
			}
			settings.items.add(item);
		}
		return settings;
	}

	public List<Item> all(String kind) {
		List<Item> result = new ArrayList<>();
		for (Item item : items) {
			if (item.kind.equals(kind)) {
				result.add(item);
			}
		}
		return result;
	}

	public Item find(String kind, String id) {
		for (Item item : all(kind)) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The device that owns a channel id (channels are device id + 1 .. device id + count). */
	public Item deviceOfChannel(int channelId) {
		for (Item device : all("device")) {
			int first = device.id() + 1;
			if (channelId >= first && channelId < first + device.getInt("channels", 1)) {
				return device;
			}
		}
		return null;
	}
}
