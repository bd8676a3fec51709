/*
 * Turns a JSON string into an instance of the given class using one shared Gson instance.
 */
package com.torvivex.client.util;

import com.google.gson.Gson;

/**
 * JSON 与 bean 之间的转换（Gson）
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	public static Object parseJson2Object(String json, Class<?> cls) {
		return GSON.fromJson(json, cls);
	}
}
