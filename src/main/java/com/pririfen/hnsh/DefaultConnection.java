/*
 * Holds the process-wide server address and session id used to build every request URL and param
 * string.
 */
package com.pririfen.hnsh;

public class DefaultConnection {
	private static String SERVER_URL="http://203.0.113.10:8090/yxsh/";
	protected static final String ARGS_PARAM_BEGIN = "sessionId/=/";
	protected static final String ARGS_PARAM_SERVICEID = "/;/serviceId/=/";
	protected static final String ARGS_PARAM_DATAFORMAT = "/;/dataFormat/=/";
	// 请求数据包是 JSON 格式
	protected static final int  ARGS_PARAM_JSON = 2;
	// 参数名称 : 请求参数
	public static final String ARGS_PARAM = "param";
	// 参数名称 : 请求数据
	public static final String ARGS_DATA = "data";
	// 超时时间
	protected static final int CONNECTTIMEOUT = 30 * 1000;
	// 超时时间
	protected static final int READTIMEOUT = 30 * 1000;
	// POST 请求标识
	protected static final String REQUEST_POST = "POST";
	// GET 请求标识
	protected static final String REQUEST_GET = "GET";
	
	private static String MS_SERVER_URL=SERVER_URL+"pages/springMvcEntry/service.do";
	private static String SESSIONID="SESSION_ID_PLACEHOLDER";
	
	public DefaultConnection() {}
	/**
	 * 获取参数param值
	 * @param serviceId 接口名称
	 * */
	public static String getParam(String serviceId){
		// Example: session S1 and service getUser give
		// sessionId/=/S1/;/serviceId/=/getUser/;/dataFormat/=/2.
		StringBuilder sb = new StringBuilder();
		sb.append(ARGS_PARAM_BEGIN).append(SESSIONID);
		sb.append(ARGS_PARAM_SERVICEID).append(serviceId);
		sb.append(ARGS_PARAM_DATAFORMAT).append(ARGS_PARAM_JSON);
		return sb.toString();
	}
	
	public static String getApiUrl(){
		return MS_SERVER_URL;
	}
	
	/**
	 * The new address must end with a slash, since the entry path is appended directly;
	 * MS_SERVER_URL is rebuilt here because its initializer ran only once, when the class was
	 * loaded.
	 */
	public static void setAddressUrl(String url){
		SERVER_URL=url;
		MS_SERVER_URL=SERVER_URL+"pages/springMvcEntry/service.do";
	}
	
	/**
	 * Affects every later getParam call in the process.
	 */
	public static void setSessionId(String sessionId){
		SESSIONID=sessionId;
	}
}
