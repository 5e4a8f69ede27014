/*
 * Value holder for a chat user's ID, nickname and avatar URL; all three are set in the constructor
 * and only read afterwards.
 */
package com.pririfen.hx;

/**
 * 环信用户:环信ID、昵称、头像
 * */
public class HXUser {

	private String hxid;
	private String nickName;
	private String txUrl;

	public HXUser(String hxid, String nickName, String txUrl) {
		this.hxid = hxid;
		this.nickName = nickName;
		this.txUrl = txUrl;
	}

	public String getHxid() {
		return hxid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTxUrl() {
		return txUrl;
	}
}
