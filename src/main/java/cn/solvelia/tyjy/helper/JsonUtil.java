/*
 * Parses JSON text with fastjson and rebuilds it as plain java.util maps, lists and strings.
 * convert walks objects and arrays depth-first, so nested structures keep their shape while every
 * leaf value is turned into text.
 */
package cn.solvelia.tyjy.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 把JSON文本转成java.util的结构：对象为HashMap，数组为ArrayList，其余的值都是字符串（null为"null"）。
 */
public class JsonUtil {

	/** 文本不是JSON时返回null */
	public Object initJson(String json) {
		try {
			return convert(JSON.parse(json));
		} catch (Exception e) {
			return null;
		}
	}

	private Object convert(Object value) {
		if (value instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
				map.put(entry.getKey(), convert(entry.getValue()));
			}
			return map;
		} else if (value instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (Object item : (JSONArray) value) {
				list.add(convert(item));
			}
			return list;
		}
		// Numbers and booleans are turned into text too, e.g. 12.5 becomes "12.5" and true becomes
		// "true".
		return String.valueOf(value);
	}
}
