/*
 * Converts between org.json values and Jsonable beans. Arrays and single JSON strings become new
 * instances filled by createFromJson, and lists become arrays of objects built by writeToJson.
 */
package com.jalnefen.charging.core.json;

import com.jalnefen.charging.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static <V extends Jsonable> List<V> changeJsonArray(JSONArray array, Class<V> clazz) throws JSONException {
		List<V> list = new ArrayList<V> ();
		for (int i = 0; i < array.length(); i++) {
			// Each element is read as text and then reparsed as an object in changeJsonObject.
			V v = changeJsonObject(array.getString(i), clazz);
			list.add(v);
		}
		return list;
	}
	
	public static <V extends Jsonable> V changeJsonObject(String json, Class<V> clazz) throws JSONException {
		V v;
		try {
			// The class needs an accessible no-argument constructor; any failure is logged and
			// rethrown unchecked.
			v = clazz.newInstance();
		}catch(Exception e){
			LogUtils.e(e.getMessage());
			throw new RuntimeException(clazz.getSimpleName()+"，请提供一个不带参数的构造方法",e);
		}
		v.createFromJson(new JSONObject(json));
		return v;
	}

	public static <V extends Jsonable> JSONArray changeList(List<V> list) throws JSONException {
		JSONArray array =new JSONArray();
		for(V v: list){
			JSONObject obj = new JSONObject();
			v.writeToJson(obj);
			array.put(obj);
		}
		return array;
	}
}
