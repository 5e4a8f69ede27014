/*
 * Builds the request address and the param text sent with each API call, from a server address and
 * a session id that can both be changed at run time.
 */
package com.draravio.common;

public class Connection
{
	/**
	 * Reassigning this field directly leaves the service address unchanged; only setAddressUrl
	 * recomputes it.
	 */
	public static String SERVER_URL = "http://203.0.113.10:8090/ybzxgl/" ;
	
	public static final String ARGS_PARAM = "param";
	
	public static final String ARGS_DATA = "data";
	
	protected static final String ARGS_PARAM_BEGIN = "sessionId/=/";
	protected static final String ARGS_PARAM_SERVICEID = "/;/serviceId/=/";
	protected static final String ARGS_PARAM_DATAFORMAT = "/;/dataFormat/=/";
	protected static final int ARGS_PARAM_JSON = 2;
	protected static final String REQUEST_POST = "POST";
	protected static final String REQUEST_GET = "GET";
	
	protected static final int READTIMEOUT = 30000;
	protected static final int CONNECTTIMEOUT = 30000;
	/**
	 * xxxx/ybzxgl/xx.do
	 */
	private static String MS_SERVER_URL = SERVER_URL + "pages/springMvcEntry/service.do" ;
	
	public static String SESSIONID = "YOUR_SESSION_ID";
	
	/**
	 * For session S and service apiOrderService this gives
	 * sessionId/=/S/;/serviceId/=/apiOrderService/;/dataFormat/=/2.
	 */
	public static String getParam(String servicecode){
		return ARGS_PARAM_BEGIN + SESSIONID + ARGS_PARAM_SERVICEID + servicecode + ARGS_PARAM_DATAFORMAT + ARGS_PARAM_JSON;
	}
	
	public static String getApiUrl(){
		return MS_SERVER_URL;
	}
	
	
	/**
	 * The service path is appended directly, so newUrl must end with a slash.
	 */
	public static void setAddressUrl(String newUrl){
		SERVER_URL = newUrl;
		// keep the service address in step with the new server address
		MS_SERVER_URL = SERVER_URL + "pages/springMvcEntry/service.do";
	}
	
	public static void setSessionId(String sessonid){
		SESSIONID = sessonid;
	}
}
