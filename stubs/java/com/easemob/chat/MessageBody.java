// Stand-in for the Easemob 2.x SDK's com.easemob.chat.MessageBody: the common type of the bodies
// an EMMessage carries (TextMessageBody, VoiceMessageBody).
package com.easemob.chat;

public abstract class MessageBody {
}
