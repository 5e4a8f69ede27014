/*
 * Sends a JSON request to the server and returns its unwrapped reply, or downloads a file with
 * progress reported back. connectServer reads the target service from the request's own service
 * field, posts through Connection's address and session parameter, and returns null on any
 * problem; download relays events to the caller's callback.
 */
package com.draravio.common;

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

public class ApiManager
{
	/**
	 * 服务参数标记
	 */
	public static final String SERVICE = "service";
	/**
	 * 服务接口参数标记
	 */
	public static final String OPER_TYPE = "operType";
	/**
	 * 版本参数标记
	 */
	public static final String VERSION = "vn";
	
	/**
	 * 连接服务器获取数据，在UI线程中请使用异步方法
	 * <br>必须传入service参数值，否则无法知晓连接哪个接口服务器
	 * 
	 * @param data
	 * 提交的数据参数
	 * @return
	 * 服务器响应的数据对象, 传入service有问题、没有网络、服务器没启动都返回null
	 */
	public static JSONObject connectServer(JSONObject data){
		return connectServer(data, null);
	}
	
	/**
	 * 连接服务器获取数据，在UI线程中请使用异步方法
	 * <br>必须传入service参数值，否则无法知晓连接哪个接口服务器
	 * 
	 * @param data
	 * 提交的数据参数
	 * @param files
	 * 上传的文件列表
	 * @return
	 * 服务器响应的数据对象, 传入service有问题、没有网络、服务器没启动都返回null
	 */
	public static JSONObject connectServer(JSONObject data, List<File> files){
		JSONObject jsonData = null;
		if(data != null){
			// The service name picks the service id inside the param field and also stays in the
			// data JSON sent below.
			String service = data.getString(ApiManager.SERVICE);
			if(!AppUtil.isEmpty(service)){
				try{
					HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
					http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam(service));
					http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
					// Each file is sent with its own name as the field name, so two files named
					// alike give two fields with one name.
					if(files!=null&&files.size()>0){
						for(File f:files){
							http.addFileParameter(f.getName(), f);
						}
					}
					String result = http.send();
					if(!AppUtil.isEmpty(result)){
						// The reply is unwrapped twice: its data field is read as text and parsed
						// again, so {"data":"{\"a\":1}"} yields {"a":1}.
						String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
						jsonData = JSON.parseObject(sdata);
					}
				}
				catch(Exception e){
					Log.i("IMG","DefaultApiManager 网络异常", e);
				}
			}
		}
		return jsonData;
	}
	
	/**
	 * xutils 下载地址文件
	 * 
	 * @param url
	 * 下载地址
	 * @param path
	 * 保存到手机的路径（ 如：/mnt/sdcard/root/my.zip ）
	 */
	public static void download(String url,String path,final RequestCallBack<File> complete){
		HttpUtils http = new HttpUtils();
		http.download(url, path, new RequestCallBack<File>(){

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if(complete!=null){
					complete.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				if(complete!=null){
					complete.onFailure(exception, message);
				}
			}
			
			// Only success, failure and progress are relayed, and only when the caller gave a
			// callback; a null callback still lets the download run.
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if(complete!=null){
					complete.onLoading(total, current, isUploading);
				}
			}
		});
	}
	
	
}
