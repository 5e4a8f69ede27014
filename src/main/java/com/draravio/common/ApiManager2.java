/*
 * Offers one call per server operation, each returning the reply directly and following the same
 * steps: build a POST to Connection's service address, add a param field naming a fixed service id
 * with the current session, send the caller's JSON as the data field, optionally attach files,
 * then unwrap the reply's data field into a JSONObject. Several methods share a service id and
 * differ only in the operType they write into the request, or in nothing at all, leaving the
 * caller to pick the operation. No method checks its input; any failure, including null data, is
 * printed and turns into a null result.
 */
package com.draravio.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririfen.util.AppUtil;
import com.pririfen.util.HttpPostUtil;

import java.io.File;
import java.util.List;

public class ApiManager2
{
	/**
	 * 找回密码
	 */
	public static JSONObject apiUpdatePassService(JSONObject data){
		// Sends the caller's JSON unchanged to apiUpdatePassService; nothing is added, so the
		// request holds exactly what the caller put in data.
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiUpdatePassService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				// The reply's data field is taken as text and parsed once more; an empty reply
				// skips this and leaves the result null.
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			// A null data argument fails at data.toJSONString() and lands here too, so it is
			// printed and yields null like a network failure.
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 获取行政区划
	 */
	public static JSONObject apiGetXzqhService_acc(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiGetXzqhService"));
			// operType xzqh is written into the caller's own object before it is serialised, so
			// that it is sent, and it stays set after the call returns.
			data.put(ApiManager.OPER_TYPE,"xzqh");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * 获取服务项目
	 */
	public static JSONObject apiOrderService_fwxm(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			// Eight methods here post to apiOrderService; this one picks its operation by forcing
			// operType fwxm, replacing any value already in data.
			data.put(ApiManager.OPER_TYPE,"fwxm");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * One of four methods posting to apiMyInfoService without setting operType, so the caller's
	 * data must already name the operation.
	 */
	public static JSONObject apiMyInfoService_cxyh(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyInfoService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 保存银行
	 */
	public static JSONObject apiMyInfoService_bcyh(JSONObject data, List<File> files){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyInfoService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			// Files follow the text fields, each keyed by its own file name; a null or empty list
			// sends the text fields only.
			if(files!=null&&files.size()>0){
				for(File f:files){
					http.addFileParameter(f.getName(), f);
				}
			}
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 修改服务项目
	 */
	public static JSONObject apiMyInfoService_xgfwxm(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// Identical request to apiMyInfoService_cxyh and apiMyInfoService_fkyj; only what the
			// caller puts in data tells them apart.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyInfoService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	
	/**
	 * 取住址
	 */
	public static JSONObject apiMyAddressService_index(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyAddressService"));
			// operType is forced to index, overwriting any operType the caller set and leaving
			// index in the caller's object.
			data.put(ApiManager.OPER_TYPE,"index");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	
	/**
	 * 添加或修改住址
	 */
	public static JSONObject apiMyAddressService_adddorupdate(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// Same service as apiMyAddressService_index but no operType is set, so the operation
			// is left to the caller's data.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyAddressService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * Posts the caller's data unchanged to publicApiWxsfDetailService, whereas
	 * publicApiWxsfDetailService_acc uses the same service with operType forced to pllb.
	 */
	public static JSONObject publicApiWxsfDetailService_index(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("publicApiWxsfDetailService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	
	public static JSONObject publicApiWxsfDetailService_acc(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("publicApiWxsfDetailService"));
			// The put must come before toJSONString, or pllb would not be part of the sent text;
			// it also remains in the caller's object.
			data.put(ApiManager.OPER_TYPE,"pllb");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 获取常用联系人
	 */
	public static JSONObject apiMyContactsService_acc(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyContactsService"));
			// operType cylxr replaces any earlier operType in data; a caller reusing this object
			// for another request carries cylxr along.
			data.put(ApiManager.OPER_TYPE,"cylxr");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 反馈建议
	 */
	public static JSONObject apiMyInfoService_fkyj(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// No operType is set, so the caller's data alone decides what apiMyInfoService does
			// with this request.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiMyInfoService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 创建订单
	 */
	public static JSONObject apiOrderService_add(JSONObject data, List<File> files){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			// Attached files travel in the same request as the order data; each field name is the
			// file's name, so duplicate names repeat a field.
			if(files!=null&&files.size()>0){
				for(File f:files){
					http.addFileParameter(f.getName(), f);
				}
			}
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 订单列表
	 */
	public static JSONObject apiOrderService_index(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			// Replaces any operType in data with index before serialising, so a caller cannot
			// select another operation through this method.
			data.put(ApiManager.OPER_TYPE,"index");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 订单详情
	 */
	public static JSONObject apiOrderService_detail(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// No operType is added here, as in apiOrderService_add, apiOrderService_oper,
			// apiOrderService_gzlb and apiOrderService_wxd.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 订单状态提交
	 */
	public static JSONObject apiOrderService_ddzt(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			// operType ddzt is written into data and kept there after the call.
			data.put(ApiManager.OPER_TYPE,"ddzt");
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	/**
	 * 订单操作
	 */
	public static JSONObject apiOrderService_oper(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// The caller's data goes out as given; this method sends the same request as
			// apiOrderService_detail.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}

	
	/**
	 * 协议
	 */
	public static JSONObject publicApiProtocolService_appzc(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			// Sends to publicApiProtocolService with no operType added; the result is null if the
			// reply is empty or anything fails.
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("publicApiProtocolService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}

	/**
	 * Same request as apiOrderService_detail, apiOrderService_oper and apiOrderService_wxd; only
	 * the caller's data distinguishes it.
	 */
	public static JSONObject apiOrderService_gzlb(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return jsonData;
	}
	
	
	/**
	 * 微信统一下单
	 */
	public static JSONObject apiOrderService_wxd(JSONObject data){
		JSONObject jsonData = null;
		try{
			HttpPostUtil http = new HttpPostUtil(Connection.getApiUrl());
			http.addTextParameter(Connection.ARGS_PARAM,Connection.getParam("apiOrderService"));
			http.addTextParameter(Connection.ARGS_DATA,data.toJSONString());
			String result = http.send();
			if(!AppUtil.isEmpty(result)){
				String sdata = JSON.parseObject(result).getString(Connection.ARGS_DATA);
				jsonData = JSON.parseObject(sdata);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// A null result covers both an empty reply and any error, so the caller cannot tell them
		// apart from the return value.
		return jsonData;
	}
}
