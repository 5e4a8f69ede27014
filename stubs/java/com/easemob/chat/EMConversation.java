// Stand-in for the Easemob 2.x SDK's com.easemob.chat.EMConversation: the messages exchanged with
// one peer, oldest first, and how many received ones are unread.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	/** 会话对方的用户名 */
	public String getUserName() {
		return username;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** 标记全部已读 */
	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	void receive(EMMessage msg) {
		messages.add(msg);
		unreadMsgCount++;
	}
}
