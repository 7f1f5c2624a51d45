/*
 * Parses JSON text into one model object, or into a list of them, through a single shared Gson
 * instance.
 */
package com.wp.lexun.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON工具类：字段名与服务器返回的名称一致
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> List<T> convertJsonToList(String json, Class<T> clazz) {
		// getParameterized builds the List-of-clazz type, so the elements come back as clazz
		// objects rather than generic maps.
		return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}

	public static <T> T convertJsonToObject(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}
