// Stand-in for the Easemob 2.x SDK's com.easemob.chat.EMMessage: one chat message with its
// direction, type, body, time, sender, receipt and string attributes. It is Parcelable, so it
// survives an Intent (the new-message notification hands it back to MainActivity).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class EMMessage implements Parcelable {

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Type {
		TXT, VOICE
	}

	public enum Status {
		INPROGRESS, SUCCESS, FAIL
	}

	public Direct direct;
	/**
	 * A new message has a null status here; the SDK starts each message as Status.CREATE, a value
	 * this enum lacks.
	 */
	public Status status;
	private Type type;
	private MessageBody body;
	private long msgTime;
	private String from;
	private String to;
	private final Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
	}

	/**
	 * 创建一条待发送的消息，发送前设置消息体和接收人
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	/**
	 * Only String values are kept; the SDK also has setAttribute overloads for int and boolean
	 * values.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value != null ? value : defaultValue;
	}

	/**
	 * 接收方收到的副本：同一发送人、接收人、消息体、时间和扩展属性
	 */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.status = Status.SUCCESS;
		copy.body = body;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.attributes.putAll(attributes);
		return copy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(direct.name());
		dest.writeString(type.name());
		if (type == Type.TXT) {
			dest.writeString(((TextMessageBody) body).getMessage());
		} else {
			VoiceMessageBody voice = (VoiceMessageBody) body;
			dest.writeString(voice.getLocalUrl());
			dest.writeInt(voice.getLength());
		}
		dest.writeLong(msgTime);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeInt(attributes.size());
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			dest.writeString(attribute.getKey());
			dest.writeString(attribute.getValue());
		}
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel in) {
			Direct direct = Direct.valueOf(in.readString());
			EMMessage msg = new EMMessage(Type.valueOf(in.readString()), direct);
			if (msg.type == Type.TXT) {
				msg.body = new TextMessageBody(in.readString());
			} else {
				msg.body = new VoiceMessageBody(in.readString(), in.readInt());
			}
			msg.msgTime = in.readLong();
			msg.from = in.readString();
			msg.to = in.readString();
			for (int i = in.readInt(); i > 0; i--) {
				msg.attributes.put(in.readString(), in.readString());
			}
			return msg;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
