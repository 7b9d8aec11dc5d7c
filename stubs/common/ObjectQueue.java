/*
 * Stand-in for the game engine's queue; the engine is not part of this project. It is not
 * synchronized: callers lock it themselves.
 */
package common;

import java.util.ArrayDeque;

public class ObjectQueue {

	private final ArrayDeque<Object> items = new ArrayDeque<Object>();

	public void offer(Object item) {
		items.offer(item);
	}

	/**
	 * Null when the queue is empty.
	 */
	public Object poll() {
		return items.poll();
	}

	public int size() {
		return items.size();
	}
}
