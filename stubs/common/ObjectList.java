/*
 * Stand-in for the game engine's list; the engine is not part of this project.
 */
package common;

import java.util.ArrayList;

public class ObjectList {

	private final ArrayList<Object> items = new ArrayList<Object>();

	public void add(Object item) {
		items.add(item);
	}

	public Object get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
