/*
 * A one-to-one chat screen over an Easemob conversation. onCreate saves the peer's nickname and
 * avatar when they are passed in, and builds the current user's profile from preferences. It also
 * wires the message list, the text box, a 35-item emoji grid, and a press-to-talk button that
 * records through RecordManager. Every outgoing message goes through send, which attaches the
 * sender's nickname and avatar. The adapter reads straight from the conversation, so repainting
 * the adapter is the only update path. While resumed, the screen listens for new messages, raises
 * IS_RUNNING and clears the unread count; onPause lowers the flag, unregisters, and stops
 * playback.
 */
package com.pririfen.hx;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.pririfen.R;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pririfen.common.FastBaseActivity;
import com.pririfen.common.ImageOption;
import com.pririfen.common.PreferencesManager;
import com.pririfen.common.PririFen;
import com.pririfen.common.RecordManager;
import com.pririfen.util.AppUtil;
import com.pririfen.util.DateUtil;
import com.pririfen.util.SmileUtils;
import com.pririfen.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * 单聊界面:文字、表情和按住说话的语音消息
 * */
public class ChatActivity extends FastBaseActivity implements EMEventListener {

	/** 聊天界面显示中，此时收到消息不弹通知 */
	public static boolean IS_RUNNING = false;

	// 消息行布局，下标为getItemViewType
	private static final int[] ROW_LAYOUTS = { R.layout.row_sent_message, R.layout.row_received_message,
			R.layout.row_sent_voice, R.layout.row_received_voice };

	/**
	 * The peer's Easemob user id from the chat_id extra; it is also the conversation key and the
	 * fallback title and name.
	 */
	private String chatId;
	/**
	 * Built from the current Easemob user, with realname and tx taken from preferences; its name
	 * and avatar go into every sent message.
	 */
	private HXUser me;
	private EMConversation conversation;
	private ChatAdapter adapter;
	private EditText sendEdit;
	private View faceContainer;
	private RecordManager recordManager;
	/**
	 * The bubble image whose animation is running; it is null when nothing is playing.
	 */
	private ImageView playingImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_detail_layout);

		chatId = getIntent().getStringExtra("chat_id");
		String nickName = getIntent().getStringExtra("chat_nick_name");
		UserDao ud = new UserDao();
		// The passed nickname and avatar are saved before the lookup below, so the title uses
		// them.
		if (!AppUtil.isEmpty(nickName)) {
			ud.saveContact(new HXUser(chatId, nickName, getIntent().getStringExtra("chat_tx")));
		}
		HXUser user = ud.getContact(chatId);
		initTitle(user != null ? user.getNickName() : chatId);
		me = new HXUser(EMChatManager.getInstance().getCurrentUser(), PreferencesManager.getInstance()
				.getString("realname"), PreferencesManager.getInstance().getString("tx"));

		// Fetched once; the adapter reads its messages directly, so no separate list has to be
		// kept in sync.
		conversation = EMChatManager.getInstance().getConversation(chatId);
		recordManager = new RecordManager(this);
		ListView listView = (ListView) findViewById(R.id.talk_detail_list_view);
		adapter = new ChatAdapter();
		listView.setAdapter(adapter);
		// Only voice rows react to taps; taps on text rows do nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage msg = adapter.getItem(position);
				if (msg.getType() == EMMessage.Type.VOICE) {
					playVoice(msg, (ImageView) view.findViewById(R.id.iv_voice));
				}
			}
		});

		sendEdit = (EditText) findViewById(R.id.send_edit);
		faceContainer = findViewById(R.id.ll_face_container);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_send:
					String text = sendEdit.getText().toString();
					// Empty input sends nothing and leaves the text box unchanged.
					if (!AppUtil.isEmpty(text)) {
						EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
						msg.addBody(new TextMessageBody(text));
						send(msg);
						sendEdit.setText("");
					}
					break;
				case R.id.iv_emoticons_normal:
					faceContainer.setVisibility(faceContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					break;
				default:
					// Both mode buttons reach the default case: btn_set_mode_voice switches to
					// voice input, and btn_set_mode_keyboard switches back to typing.
					setVoiceMode(v.getId() == R.id.btn_set_mode_voice);
					break;
				}
			}
		};
		findViewById(R.id.btn_send).setOnClickListener(click);
		findViewById(R.id.iv_emoticons_normal).setOnClickListener(click);
		findViewById(R.id.btn_set_mode_voice).setOnClickListener(click);
		findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(click);
		// Starts in voice mode only when talk_type is "type_voice"; any other or missing value
		// starts with the keyboard.
		setVoiceMode("type_voice".equals(getIntent().getStringExtra("talk_type")));

		// 表情面板，点击插入表情编码"[ee_n]"
		GridView faceGrid = (GridView) findViewById(R.id.gridview);
		faceGrid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// Fixed at 35 items: positions 0 to 34 map to the codes [ee_1] to [ee_35] and to
				// drawables of the same names; a missing drawable makes getIdentifier return 0.
				return 35;
			}

			@Override
			public Object getItem(int position) {
				return "[ee_" + (position + 1) + "]";
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.row_expression, parent, false);
				}
				((ImageView) convertView).setImageResource(getResources().getIdentifier("ee_" + (position + 1),
						"drawable", getPackageName()));
				return convertView;
			}
		});
		faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// append adds the emoji text at the end of the input, not at the cursor.
				sendEdit.append(SmileUtils.getSmiledText(ChatActivity.this, (String) parent.getItemAtPosition(position)));
			}
		});

		final View recordingContainer = findViewById(R.id.recording_container);
		final ImageView micImg = (ImageView) findViewById(R.id.mic_image);
		findViewById(R.id.btn_press_to_speak).setOnTouchListener(new View.OnTouchListener() {
			// Per-press state shared between the down event and the up or cancel event of one
			// gesture.
			private String voiceFile;
			private long startTime;

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						// If recording cannot start, returning false means the rest of this
						// gesture's events never reach the listener, so no file is sent.
						voiceFile = recordManager.startRecord();
					} catch (IOException e) {
						ToastUtil.showToast("录音失败");
						return false;
					}
					startTime = System.currentTimeMillis();
					v.setPressed(true);
					// The drawable is cast to AnimationDrawable, so this resource must be an
					// animation list.
					micImg.setImageResource(R.anim.recoding_icon);
					((AnimationDrawable) micImg.getDrawable()).start();
					recordingContainer.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.setPressed(false);
					((AnimationDrawable) micImg.getDrawable()).stop();
					recordingContainer.setVisibility(View.GONE);
					// Whole seconds, truncated: a 1.9 s press gives 1, while a 0.8 s press gives 0
					// and is rejected below.
					int length = (int) ((System.currentTimeMillis() - startTime) / 1000);
					try {
						recordManager.stopRecord();
					} catch (RuntimeException e) {
						// A failing stopRecord forces length 0, so the file is deleted through the
						// too-short branch unless the press was cancelled.
						length = 0;
					}
					// 手指上滑到按钮之外松开则取消发送
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
						// A negative y means the finger was lifted above the button's top edge;
						// ACTION_CANCEL is treated the same way, and no message is sent.
						new File(voiceFile).delete();
					} else if (length < 1) {
						ToastUtil.showToast("录音时间太短");
						new File(voiceFile).delete();
					} else {
						EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.VOICE);
						// The length in seconds is stored in the voice body, and the adapter later
						// shows it as the bubble's duration label.
						msg.addBody(new VoiceMessageBody(new File(voiceFile), length));
						send(msg);
					}
					break;
				}
				// Apart from a failed start, every event is consumed here, so the button's own
				// touch handling does not run.
				return true;
			}
		});
	}

	/**
	 * 切换按住说话和键盘输入
	 */
	private void setVoiceMode(boolean voice) {
		// Voice mode shows the keyboard button and the press-to-talk button and hides the text box
		// and send button; the emoji panel is closed in both modes.
		findViewById(R.id.btn_set_mode_voice).setVisibility(voice ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_set_mode_keyboard).setVisibility(voice ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_press_to_speak).setVisibility(voice ? View.VISIBLE : View.GONE);
		findViewById(R.id.edit_layout).setVisibility(voice ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_send).setVisibility(voice ? View.GONE : View.VISIBLE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * 发送消息，带上自己的昵称和头像，供对方显示
	 */
	private void send(EMMessage msg) {
		// Nickname and avatar travel as message attributes, the same ones that
		// FastUtil.saveUserTxAndNick reads from incoming messages.
		msg.setReceipt(chatId);
		msg.setAttribute(HXUtil.ATTR_NICK_NAME, me.getNickName());
		msg.setAttribute(HXUtil.ATTR_TX, me.getTxUrl());
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Both callbacks repaint the list, so the sending spinner and failure marker
				// follow the final status.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int code, String message) {
				adapter.notifyDataSetChanged();
			}
		});
		// An immediate repaint, before either callback fires.
		adapter.notifyDataSetChanged();
	}

	private void playVoice(EMMessage msg, ImageView voiceImg) {
		// Any earlier playback is stopped first, so only one voice plays and the previous bubble's
		// animation is reset.
		stopVoice();
		MediaPlayer player = recordManager.startPlay(((VoiceMessageBody) msg.getBody()).getLocalUrl());
		// A null player means playback did not start; the toast is shown instead of the animation.
		if (player == null) {
			ToastUtil.showToast("播放失败");
			return;
		}
		// Sent and received bubbles use different animation lists, chosen by the message
		// direction.
		voiceImg.setImageResource(msg.direct == EMMessage.Direct.SEND ? R.anim.voice_to_icon : R.anim.voice_from_icon);
		((AnimationDrawable) voiceImg.getDrawable()).start();
		playingImg = voiceImg;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopVoice();
			}
		});
	}

	private void stopVoice() {
		recordManager.stopPlay();
		if (playingImg != null) {
			AnimationDrawable animation = (AnimationDrawable) playingImg.getDrawable();
			animation.stop();
			// Shows the last frame after stopping, so the icon rests on a fixed image instead of a
			// mid-animation frame.
			animation.selectDrawable(animation.getNumberOfFrames() - 1);
			playingImg = null;
		}
	}

	/**
	 * 刷新消息列表并标记会话已读
	 */
	private void refresh() {
		// Runs on resume and on every new-message event, so any message that arrives while the
		// screen is open counts as read.
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Posted to the UI thread because adapter notifications must run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first thing in onPause, so the flag is true only between resume and pause.
		IS_RUNNING = true;
		// Only EventNewMessage is subscribed, so other Easemob events do not refresh the list.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		IS_RUNNING = false;
		EMChatManager.getInstance().unregisterEventListener(this);
		stopVoice();
		super.onPause();
	}

	class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts what the conversation holds; the adapter keeps no copy of its own.
			return conversation.getMsgCount();
		}

		@Override
		public EMMessage getItem(int position) {
			// Fetches the full message list on every call; position must be below getCount.
			return conversation.getAllMessages().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Four row layouts, one for each value that getItemViewType can return.
			return ROW_LAYOUTS.length;
		}

		@Override
		public int getItemViewType(int position) {
			EMMessage msg = getItem(position);
			// Index = 0 for sent or 1 for received, plus 2 for voice. Example: a received voice
			// message gives 1 + 2 = 3, which is row_received_voice.
			return (msg.direct == EMMessage.Direct.SEND ? 0 : 1) + (msg.getType() == EMMessage.Type.VOICE ? 2 : 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage msg = getItem(position);
			boolean send = msg.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				// convertView is only reused for the same view type, so the inflated layout always
				// matches the message kind.
				convertView = getLayoutInflater().inflate(ROW_LAYOUTS[getItemViewType(position)], parent, false);
			}
			// 与上一条相隔一分钟以上才显示时间
			TextView timeTxt = (TextView) convertView.findViewById(R.id.timestamp);
			timeTxt.setText(DateUtil.getDateStr(new Timestamp(msg.getMsgTime())));
			// Example: messages at 10:00:00 and 10:00:45 are 45000 ms apart, so the second one
			// hides its time; a message at 10:02:00 comes 75000 ms after 10:00:45 and shows it.
			timeTxt.setVisibility(position == 0 || msg.getMsgTime() - getItem(position - 1).getMsgTime() > 60 * 1000
					? View.VISIBLE : View.GONE);

			// Peer rows look up the contact on every bind. Without a stored contact, the name
			// falls back to chatId and the image URL is null, so the placeholder is shown.
			HXUser user = send ? me : new UserDao().getContact(chatId);
			((TextView) convertView.findViewById(R.id.tv_userid)).setText(user != null ? user.getNickName() : chatId);
			ImageLoader.getInstance().displayImage(user != null ? PririFen.getInstance().getImgUrl(user.getTxUrl()) : null,
					(ImageView) convertView.findViewById(R.id.iv_userhead), ImageOption.headOption);

			// Voice rows show the length in seconds followed by a double-quote mark, so 5 seconds
			// displays as 5".
			if (msg.getType() == EMMessage.Type.VOICE) {
				((TextView) convertView.findViewById(R.id.tv_length)).setText(((VoiceMessageBody) msg.getBody()).getLength() + "\"");
			} else {
				TextView contentTxt = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				contentTxt.setText(SmileUtils.getSmiledText(ChatActivity.this, ((TextMessageBody) msg.getBody()).getMessage()),
						TextView.BufferType.SPANNABLE);
				// The library hook receives the message and its text view after the emoji text has
				// been set.
				PririFen.getInstance().handleTxtMsg(msg, contentTxt);
			}
			// Only sent rows update the spinner and failure marker; received rows leave those
			// views as they were inflated.
			if (send) {
				convertView.findViewById(R.id.pb_sending).setVisibility(msg.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
				convertView.findViewById(R.id.msg_status).setVisibility(msg.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}
	}
}
