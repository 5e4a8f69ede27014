// Stand-in for the Easemob 2.x SDK's com.easemob.EMNotifierEvent: one event handed to an
// EMEventListener; for EventNewMessage getData() is the received EMMessage.
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventOfflineMessage, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
