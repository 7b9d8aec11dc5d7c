/*
 * Stand-in for the game engine's script value; the engine is not part of this project. Its type
 * is 3 for a number, 4 for a string and 5 for a list.
 */
package engine.detail;

import common.ObjectList;

public class Value {

	private int type;
	private int number;
	private String string;
	private ObjectList list;

	public Value(int number) {
		setInt(number);
	}

	public Value(String string) {
		setString(string);
	}

	public Value(ObjectList list) {
		type = 5;
		this.list = list;
	}

	public int getType() {
		return type;
	}

	public ObjectList getList() {
		return list;
	}

	public int getInt() {
		return type == 4 ? Integer.parseInt(string.trim()) : number;
	}

	public String getString() {
		return toString();
	}

	/**
	 * A number is true when it is not 0, a string when it reads "true".
	 */
	public boolean getBoolean() {
		return type == 3 ? number != 0 : Boolean.parseBoolean(string);
	}

	public void setInt(int number) {
		type = 3;
		this.number = number;
		string = null;
		list = null;
	}

	public void setString(String string) {
		type = 4;
		this.string = string;
		list = null;
	}

	public void set(Value value) {
		type = value.type;
		number = value.number;
		string = value.string;
		list = value.list;
	}

	@Override
	public String toString() {
		if (type == 3) return String.valueOf(number);
		if (type == 4) return string;
		StringBuilder text = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			text.append(i == 0 ? "" : ", ").append(list.get(i));
		}
		return text.append("]").toString();
	}
}
