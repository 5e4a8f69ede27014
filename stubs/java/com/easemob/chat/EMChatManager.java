/*
 * Stand-in for the Easemob 2.x SDK's com.easemob.chat.EMChatManager, with the chat server folded in:
 * one in-memory relay per process. login(id, pwd, callBack) makes id the current user (the stand-in
 * keeps no accounts, so the password is not checked); every id keeps its own table of
 * conversations, keyed by peer id, and getAllConversations() returns the current user's.
 * sendMessage puts the sender's SEND message into the sender's conversation with the receipt at
 * once, then, posted to the main thread, a RECEIVE copy into the receipt's conversation with the
 * sender (counted unread), answers the callback and, when the receipt is the current user, fires
 * EventNewMessage with getData() the RECEIVE copy to the listeners registered for it.
 *
 * How the backend stand-in pushes (from any thread; the sender is whatever setFrom names, else the
 * current user):
 *   EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
 *   msg.setFrom("admin");
 *   msg.setReceipt(hxid);
 *   msg.addBody(new TextMessageBody(text));
 *   msg.setAttribute("lx", "qd");
 *   msg.setAttribute("orderid", orderId);
 *   EMChatManager.getInstance().sendMessage(msg);
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** 每个监听器只登记一次，记住它订阅的事件 */
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	/** 每个用户自己的会话表 */
	private final Map<String, Hashtable<String, EMConversation>> users = new HashMap<String, Hashtable<String, EMConversation>>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	public void login(String username, String password, EMCallBack callBack) {
		currentUser = username;
		succeed(callBack);
	}

	public void logout(EMCallBack callBack) {
		currentUser = null;
		succeed(callBack);
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 当前用户的全部会话，以对方用户名为键 */
	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations(currentUser);
	}

	/** 当前用户与username的会话，没有时新建 */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** 当前用户全部会话的未读消息数 */
	public int getUnreadMsgsCount() {
		int count = 0;
		Hashtable<String, EMConversation> conversations = getAllConversations();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	public void sendMessage(EMMessage msg) {
		sendMessage(msg, null);
	}

	public void sendMessage(final EMMessage msg, final EMCallBack callBack) {
		final String from = msg.getFrom() != null ? msg.getFrom() : currentUser;
		final String to = msg.getTo();
		if (from == null || to == null) {
			msg.status = EMMessage.Status.FAIL;
			post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onError(-1, "no sender or no receipt");
					}
				}
			});
			return;
		}
		msg.setFrom(from);
		msg.status = EMMessage.Status.INPROGRESS;
		conversation(from, to).getAllMessages().add(msg);
		post(new Runnable() {
			@Override
			public void run() {
				EMMessage received = msg.receivedCopy();
				conversation(to, from).receive(received);
				msg.status = EMMessage.Status.SUCCESS;
				if (callBack != null) {
					callBack.onSuccess();
				}
				if (to.equals(currentUser)) {
					dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received));
				}
			}
		});
	}

	private void dispatch(EMNotifierEvent event) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
				if (entry.getValue().contains(event.getEvent())) {
					targets.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(event);
		}
	}

	private synchronized Hashtable<String, EMConversation> conversations(String user) {
		Hashtable<String, EMConversation> conversations = users.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			users.put(user, conversations);
		}
		return conversations;
	}

	private EMConversation conversation(String user, String peer) {
		Hashtable<String, EMConversation> conversations = conversations(user);
		synchronized (conversations) {
			EMConversation conversation = conversations.get(peer);
			if (conversation == null) {
				conversation = new EMConversation(peer);
				conversations.put(peer, conversation);
			}
			return conversation;
		}
	}

	private static void succeed(final EMCallBack callBack) {
		if (callBack != null) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess();
				}
			});
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
