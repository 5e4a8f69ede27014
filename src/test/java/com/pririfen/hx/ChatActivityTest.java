/*
 * Sends one text through ChatActivity under Robolectric and checks both ends. As master1 it types,
 * appends a face and sends, then receives the peer's reply while the screen runs. It then logs in
 * as the peer and reads the message back.
 */
package com.pririfen.hx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.pririfen.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pririfen.TestPririFen;
import com.pririfen.common.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {

	@Test
	public void sendsTextWithOwnNameToPeerAndReadsTheReply() {
		TestPririFen.install(RuntimeEnvironment.getApplication());
		// Saved as realname before the screen opens. The received message is expected to carry it
		// as the nick-name attribute.
		PreferencesManager.getInstance().putString("realname", "张师傅");
		EMChatManager.getInstance().login("master1", "", null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("talk_type", "type_text").putExtra("chat_id", "user1").putExtra("chat_nick_name", "李先生")
				.putExtra("chat_tx", "tx/user1.png");
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity chat = controller.get();
		// IS_RUNNING is a static flag: true once setup has resumed the screen, false after pause.
		assertTrue(ChatActivity.IS_RUNNING);
		assertEquals("李先生", ((TextView) chat.findViewById(R.id.actionbar_center_txt)).getText().toString());

		((EditText) chat.findViewById(R.id.send_edit)).setText("你好");
		GridView faces = (GridView) chat.findViewById(R.id.gridview);
		// The face at grid position 1 is expected to append the token [ee_2] to the typed text.
		faces.performItemClick(null, 1, 1);
		chat.findViewById(R.id.btn_send).performClick();
		// Runs whatever the send posted to the main looper before the reply is delivered.
		shadowOf(Looper.getMainLooper()).idle();

		// the peer replies while the chat shows: the row appears and nothing stays unread
		EMMessage reply = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Built as an outgoing message with sender and receiver swapped, so sending it delivers it
		// to master1.
		reply.setFrom("user1");
		reply.setReceipt("master1");
		reply.addBody(new TextMessageBody("收到"));
		EMChatManager.getInstance().sendMessage(reply);
		shadowOf(Looper.getMainLooper()).idle();
		// Two rows: the sent text and the reply.
		assertEquals(2, ((ListView) chat.findViewById(R.id.talk_detail_list_view)).getAdapter().getCount());
		assertEquals(0, HXUtil.getUnReadMsgCount());
		controller.pause();
		assertFalse(ChatActivity.IS_RUNNING);

		// Logging in as user1 switches the side getConversation reads. The first message of its
		// conversation with master1 is the one sent above.
		EMChatManager.getInstance().login("user1", "", null);
		EMConversation conversation = EMChatManager.getInstance().getConversation("master1");
		EMMessage received = conversation.getAllMessages().get(0);
		assertEquals("你好[ee_2]", ((TextMessageBody) received.getBody()).getMessage());
		assertEquals("张师傅", received.getStringAttribute(HXUtil.ATTR_NICK_NAME, null));
		assertEquals(1, HXUtil.getUnReadMsgCount());
	}
}
