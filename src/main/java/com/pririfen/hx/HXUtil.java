/*
 * Chat constants and helpers: the message extension keys for sender nickname and avatar, and the
 * unread count read from EMChatManager's singleton.
 */
package com.pririfen.hx;

import com.easemob.chat.EMChatManager;

/**
 * 环信工具类
 * */
public class HXUtil {

	/**
	 * 消息扩展属性:发送人的昵称和头像，ChatActivity发送时写入，接收方据此保存HXUser
	 */
	public static final String ATTR_NICK_NAME = "nick_name";
	public static final String ATTR_TX = "tx";

	/**
	 * 全部会话的未读消息数
	 */
	public static int getUnReadMsgCount() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
}
