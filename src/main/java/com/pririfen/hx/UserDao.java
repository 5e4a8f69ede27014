/*
 * Keeps an in-memory table of chat contacts keyed by hxid, shared across all instances because the
 * map is static.
 */
package com.pririfen.hx;

import com.pririfen.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信用户工具类
 * */
public class UserDao {
	
	private static Map<String,HXUser> contactList=new HashMap<String, HXUser>();
	
	public UserDao(){
		
	}
	
	public void deleteContact(String username){
		contactList.remove(username);
	}
	
	/**
	 * Null users are ignored; a user whose hxid is already present replaces the earlier entry.
	 */
	public void saveContact(HXUser hxUser){
		if(hxUser!=null){
			contactList.put(hxUser.getHxid(), hxUser);			
		}
	}
	
	public void saveList(List<HXUser> list){
		
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				HXUser user=list.get(i);
				String hxid=user.getHxid();
				contactList.put(hxid, user);
			}
		}
	}
	
	public HXUser getContact(String username){
		// An empty or admin name is looked up as the system_id contact, matching the rule in
		// isSystemMessage.
		if(AppUtil.isEmpty(username) || "admin".equals(username)){
			username ="system_id"; 
		}
		
		return contactList.get(username);
	}
	
	public static boolean isSystemMessage(String username){
		return AppUtil.isEmpty(username) || "admin".equals(username);
	}
	
	public void remove(){
		contactList.clear();
	}
	
	public boolean isExists(String hxid){
		if(contactList.containsKey(hxid)){
			return true;
		}
		return false;
	}
}
