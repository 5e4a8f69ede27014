/*
 * Lists the user's chat conversations, with the system conversation first and the rest
 * newest-first, and opens a chat screen when one is tapped. The same conversationList instance is
 * handed to MessageAdapter, so refilling it and calling notifyDataSetChanged updates the list in
 * place. Between onResume and onStop the screen listens for new-message events and rebuilds the
 * list on the UI thread.
 */
package com.pririfen.hx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.company.pririfen.R;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.pririfen.common.FastBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageActivity extends FastBaseActivity implements EMEventListener{
	
	private ListView listView;
	private MessageAdapter adapter;
	private List<EMConversation> conversationList=new ArrayList<EMConversation>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		
		initTitle("我的消息");
		listView=(ListView) findViewById(R.id.message_listview);
		
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter=new MessageAdapter(this,1,conversationList);
		listView.setAdapter(adapter);
		
		listView.setEmptyView(findViewById(R.id.message_empty_listview));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The chat screen receives the peer's user name as chat_id and always opens in
				// text mode.
				Intent intent=new Intent(MessageActivity.this,ChatActivity.class);				
				EMConversation conv=adapter.getItem(position);
				String username=conv.getUserName();
				intent.putExtra("talk_type", "type_text");
				intent.putExtra("chat_id", username);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取所有会话，系统会话排在最前，其余按最后消息时间排序
	 * @return 会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		EMConversation systemConv=null;
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long,EMConversation>>();
		// Locks the conversation table while iterating, so another thread holding the same lock
		// cannot change it mid-loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are skipped; if more than one counts as a system
				// conversation, the last one iterated is kept.
				if (conversation.getAllMessages().size() != 0) {
					//获取会话对方用户名
					String username=conversation.getUserName().toLowerCase();
					if(UserDao.isSystemMessage(username)){
						systemConv=conversation;
					}else{
						// Pairs each conversation with the time of its last message, which is the
						// sort key.
						sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
					}
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
	    }
		
		List<EMConversation> list = new ArrayList<EMConversation>();
		if(systemConv!=null){
			list.add(systemConv);
		}
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}
	
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				// Sorts in descending order: times 200 and 100 put 200 first, so the newest chat
				// leads.
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}
	
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			
			// The list and the adapter are changed only on the UI thread, where the ListView reads
			// them.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					conversationList.clear();
					conversationList.addAll(loadConversationsWithRecentChat());
					if(adapter!=null){
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onStop, so events arrive only while the screen is in
		// front; the notify re-binds the already loaded conversations so their counts and last
		// messages are re-read.
		EMChatManager.getInstance().registerEventListener(this,new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage});
		adapter.notifyDataSetChanged();
	}
}
