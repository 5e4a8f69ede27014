/*
 * Sends service requests to the backend as multipart POSTs and starts file downloads.
 * connectServer reads the service name from the request JSON and sends it along with the session
 * and format string from DefaultConnection and the full JSON as text, then unwraps the reply.
 * download forwards the HTTP library's callbacks to the caller.
 */
package com.pririfen.hnsh;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.util.AppUtil;
import com.pririfen.util.HttpPostUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class DefaultApiManager {
	
	 //服务名称KEY值
	public static final String SERVICE="service";
	//接口版本号
	public static final String VERSION = "vn";
	
	public static final String OPER_TYPE="operType";
	
	public static JSONObject connectServer(JSONObject data) {
		return connectServer(data,null);
	}
	/**
	 * Returns null when data is null, when its service field is empty, when the reply is empty, or
	 * when any exception occurs, which is logged and not rethrown; each file becomes one part
	 * named after the file.
	 */
	public static JSONObject connectServer(JSONObject data,List<File> files) {
		JSONObject result = null;
		
		if (data != null) {
			String serviceId = data.getString(SERVICE);
			if(!AppUtil.isEmpty(serviceId)){
				try {
					HttpPostUtil http = new HttpPostUtil(DefaultConnection.getApiUrl());
					http.addTextParameter(DefaultConnection.ARGS_PARAM, DefaultConnection.getParam(serviceId));
					http.addTextParameter(DefaultConnection.ARGS_DATA, data.toJSONString());
					if(files !=null && files.size() >0){
						for (File file : files) {
							http.addFileParameter(file.getName(), file);
						}
					}
					String response = http.send();
					if (!AppUtil.isEmpty(response)) {
						JSONObject json = JSON.parseObject(response);
						// The reply's data field holds JSON as a string, so it is parsed a second
						// time.
						String sdata = json.getString(DefaultConnection.ARGS_DATA);
						result = JSON.parseObject(sdata);
					}
				} catch (Exception e) {
					Log.i("IMG", "DefaultApiManager 网络异常", e);
				}
			}			
		} 
		
		return result;
	}
	
	public static void download(String url,String filePath,RequestCallBack<File> complete){
		HttpUtils http=new HttpUtils();
		
		http.download(url, filePath,new RequestCallBack<File>() {
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				complete.onSuccess(responseInfo);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				complete.onFailure(error, msg);
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Progress is forwarded only when a callback was given.
				if(complete!=null){
					complete.onLoading(total, current, isUploading);
				}
			}
		});
	}
}
