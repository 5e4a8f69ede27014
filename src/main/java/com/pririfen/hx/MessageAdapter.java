/*
 * Binds each conversation to a list row showing the peer's nickname, avatar, last-message time, a
 * text digest of the last message and an unread badge. Rows are recycled through ViewHolder, and
 * contact details come from the static table in UserDao. getMessageDigest turns a message into the
 * preview text, which is then rendered with smiley spans.
 */
package com.pririfen.hx;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.pririfen.R;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pririfen.common.PririFen;
import com.pririfen.common.ImageOption;
import com.pririfen.util.DateUtil;
import com.pririfen.util.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<EMConversation> {
	
	private Context ctx;
	private List<EMConversation> conversationList;
	private LayoutInflater inflater;
	private List<EMConversation> copyConversationList;
	
	public MessageAdapter(Context context, int textViewResourceId,List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		// Keeps the caller's list, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.conversationList=objects;
		this.ctx=context;
		this.copyConversationList=new ArrayList<EMConversation>();
		copyConversationList.addAll(objects);
		this.inflater=LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMConversation conversation=getItem(position);
		
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.message_list_item_layout, null);
			holder.nameTxt=(TextView) convertView.findViewById(R.id.message_list_item_name);
			holder.timeTxt=(TextView) convertView.findViewById(R.id.message_list_item_time);
			holder.txImg=(ImageView) convertView.findViewById(R.id.message_list_item_tx);
			holder.contentTxt=(TextView) convertView.findViewById(R.id.message_list_item_news);
			
			holder.unreadBtn=(Button) convertView.findViewById(R.id.message_list_unread_num_btn);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			// a recycled row starts blank like a new one: not every conversation sets every view
			holder.timeTxt.setText("");
			holder.nameTxt.setText("");
			holder.contentTxt.setText("");
			// Cancelling the pending avatar load stops an earlier row's image from landing in this
			// reused view.
			ImageLoader.getInstance().cancelDisplayTask(holder.txImg);
			holder.txImg.setImageDrawable(null);
		}
		
		// Time, name, avatar and digest are set only when the conversation has messages; name,
		// avatar and digest also need a known contact, otherwise those views stay blank.
		if (conversation.getMsgCount() != 0) {
			
			EMMessage lastMessage=conversation.getLastMessage();
			String time = DateUtil.getDateStr(new Timestamp(lastMessage.getMsgTime()));
			holder.timeTxt.setText(time);
			
			UserDao ud=new UserDao();
			// getContact maps an empty or admin user name to the system contact.
			HXUser user=ud.getContact(conversation.getUserName());
			if(user!=null){
				holder.nameTxt.setText(user.getNickName());	
				String realUrl =  PririFen.getInstance().getImgUrl(user.getTxUrl());
				ImageLoader.getInstance().displayImage(realUrl, holder.txImg, ImageOption.headOption);
				String digest = getMessageDigest(lastMessage, (getContext()));
				Spannable span = SmileUtils.getSmiledText(this.ctx, digest);
				holder.contentTxt.setText(span, TextView.BufferType.SPANNABLE); 
			}
		}
		
		// The badge is set on every bind and hidden at zero, so a recycled row never keeps an old
		// count; 3 unread shows "3".
		int unread=conversation.getUnreadMsgCount();
		if(unread!=0){
			holder.unreadBtn.setVisibility(View.VISIBLE);
			holder.unreadBtn.setText(""+unread);
		}else{
			holder.unreadBtn.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Text messages give their body text, voice messages a fixed label, and any other type an
		// empty digest.
		switch (message.getType()) {
		case TXT: {
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		}
		case VOICE:
			digest = "[语音消息]";
			break;
		default:
			break;
		}

		return digest;
	}
	
	class ViewHolder{
		ImageView txImg;
		TextView nameTxt,timeTxt,contentTxt;
		Button unreadBtn;
	}
}
