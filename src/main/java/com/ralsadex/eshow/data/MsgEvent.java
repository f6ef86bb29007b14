package com.ralsadex.eshow.data;

/**
 * An event on the event bus: its type and what it carries.
 */
public class MsgEvent {
	/**
	 * For diagnosis events, type is the step number and object is its text.
	 */
	public int type;
	public Object object;

	public MsgEvent(int type, Object object) {
		this.type = type;
		this.object = object;
	}

	public int getType() {
		return type;
	}

	public Object getObject() {
		return object;
	}
}
