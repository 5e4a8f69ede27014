// Stand-in for the Easemob 2.x SDK's com.easemob.chat.VoiceMessageBody: a VOICE message's recorded
// file and its length in seconds. The relay lives in one process, so the file path travels as it is.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

	private final String localUrl;
	private final int length;

	public VoiceMessageBody(File voiceFile, int length) {
		this(voiceFile.getAbsolutePath(), length);
	}

	VoiceMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}
}
