/*
 * Stand-in for the game engine's named settings; the engine is not part of this project.
 */
package engine;

import java.util.HashMap;
import java.util.Map;

public class Config {

	private static final Map<String, Object> values = new HashMap<String, Object>();

	public static void setBoolean(String name, boolean value) {
		values.put(name, value);
	}

	public static void setInt(String name, int value) {
		values.put(name, value);
	}

	public static void setString(String name, String value) {
		values.put(name, value);
	}

	/**
	 * False when the setting is unset or not a boolean.
	 */
	public static boolean getBoolean(String name) {
		return Boolean.TRUE.equals(values.get(name));
	}
}
