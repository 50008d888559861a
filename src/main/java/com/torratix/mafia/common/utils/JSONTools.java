/*
 * Wraps fastjson parsing of JSON text into beans. The BaseBean variants return lists or objects
 * typed as BaseBean, while the Normal variants keep the requested type. Each JSONArray or
 * JSONObject overload turns its input back into a string and hands it to the string overload.
 */
package com.torratix.mafia.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torratix.greendao.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class JSONTools {
	public static <T extends BaseBean> List<BaseBean> parseArray(JSONArray jsonArray,
			Class<T> type) {
		// Serializing to text and parsing again builds fresh beans of the requested type.
		return parseArray(jsonArray.toJSONString(), type);
	}

	public static <T extends BaseBean> List<BaseBean> parseArray(String json,
			Class<T> type) {
		List<T> list = JSON.parseArray(json, type);
		List<BaseBean> result = new ArrayList<BaseBean>();
		// The copy is needed because a List<T> cannot be returned as a List<BaseBean> in Java
		// generics.
		for (int i = 0; i < list.size(); i++) {
			result.add(list.get(i));
		}
		return result;
	}

	public static <T> List<T> parseArrayNormal(String json, Class<T> type) {
		List<T> list = JSON.parseArray(json, type);
		return list;
	}

	public static <T> List<T> parseArrayNormal(JSONArray jsonArray,
			Class<T> type) {
		return parseArrayNormal(jsonArray.toJSONString(), type);
	}

	public static <T extends BaseBean> BaseBean parseObject(String json,
			Class<T> type) {
		BaseBean result = JSON.parseObject(json, type);
		return result;
	}

	public static <T extends BaseBean> BaseBean parseObject(
			JSONObject jsonObject, Class<T> type) {
		// Goes through the string overload, so both entry points parse the same way.
		BaseBean result = JSONTools.parseObject(jsonObject.toJSONString(), type);
		return result;
	}

	public static <T> T parseObjectNormal(String json, Class<T> type) {
		T result = JSON.parseObject(json, type);
		return result;
	}

	public static <T> T parseObjectNormal(JSONObject jsonObject, Class<T> type) {
		T result = JSONTools.parseObjectNormal(jsonObject.toJSONString(), type);
		return result;
	}


}
