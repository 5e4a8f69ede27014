/*
 * Gathers string keys shared by other code, a fixed prompt asking the user to log in, and a few
 * other fixed values.
 */
package com.draravio.common;

public class Constants
{
	/**
	 * 用户登录账号
	 */
	public static final String ACCOUNT = "account";
	public static final String PWD = "pwd";
	/**
	 * Distinct from XTID's key "xtid", although XTID's note also describes the login-returned user
	 * id; the two are stored under different names.
	 */
	public static final String USER_ID = "userid";
	/**
	 * 登录成功后的状态
	 */
	public static final String LOGIN = "login";
	
	public static final String HXID = "hxid";
	public static final String GRADE = "grade";
	
	/**
	 * Keys from here to IMGPATH are lowercase strings equal to the constant names, so each key's
	 * text can be read off its name.
	 */
	public static final String REALNAME = "realname";
	public static final String XB = "xb";
	public static final String LXDH = "lxdh";
	public static final String SZDZ = "szdz";
	public static final String YE = "ye";
	public static final String JF = "jf";
	public static final String XZQHID = "xzqhid";
	public static final String XZQHNAME = "xzqhname";
	public static final String IMGPATH = "imgpath";
	
	/**
	 * 登录成功后的状态(未登录还是已登录)
	 */
	public static final String ALREAD_LOGIN = "alread_login";
	
	/**
	 * 第一次登录还是不是第一次登录
	 */
	public static final String FIRST_LOGIN="next_login";
	
	/**
	 * 微信支付appid
	 */
	public static final String WXID = "YOUR_WECHAT_APP_ID";
	
	public static final String SFSF = "sfsf";
	
	public static final String XMFL = "xmfl";
	
	public static final String TX = "tx";
	
	/**
	 * 请登录后再进行操作
	 */
	public static final String NOT_LOGIN_TIP = "您还未登录，请登录后再进行操作";
	/**
	 * 消息推送中的orderId
	 */
	public static final String ORDER_ID = "order_id";
	public static final String IS_ONLINE = "is_online";
	/**
	 * 是否接受订单催单消息和其他消息
	 */
	public static final String IS_ACCEPT_ORDER_MESSAGE = "accept_order_message";
	/**
	 * 当前用户的id(登录返回的userid)
	 */
	public static final String XTID = "xtid";
}
