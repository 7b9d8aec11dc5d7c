/*
 * Stand-in for the game engine's stored values; the engine is not part of this project. The open
 * store is kept in a file of that name in folder, so its values outlive a restart.
 */
package extend;

import engine.detail.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Storage {

	/**
	 * Set by the host activity to the app's private files folder.
	 */
	public static File folder;

	private static File file;
	private static Properties values = new Properties();

	public static void open(String name) {
		file = new File(folder, name);
		values = new Properties();
	}

	/**
	 * A store that was never saved loads empty.
	 */
	public static void load() {
		values = new Properties();
		if (!file.isFile()) return;
		try {
			InputStream in = new FileInputStream(file);
			try {
				values.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null when the key is absent. Numbers are stored as "n" and their digits, other values as
	 * "s" and their text.
	 */
	public static Value get(String key) {
		String stored = values.getProperty(key);
		if (stored == null) return null;
		return stored.startsWith("n") ? new Value(Integer.parseInt(stored.substring(1))) : new Value(stored.substring(1));
	}

	public static void put(String key, Value value) {
		values.setProperty(key, (value.getType() == 3 ? "n" : "s") + value.toString());
	}

	public static void save() {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
