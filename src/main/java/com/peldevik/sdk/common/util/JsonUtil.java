package com.peldevik.sdk.common.util;

import com.peldevik.sdk.common.entity.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * Builds JsonEntity objects from reply text. fromJson hands the entity the root object (the entity
 * reads its own block); parseObject and its aliases hand it the block under getShortName(), for
 * entities that read their keys flat. Blank or unparsable text gives null.
 */
public class JsonUtil {

	public static <T extends JsonEntity> T fromJson(Class<T> clazz, String json) {
		try {
			JSONObject root = toObject(json);
			if (root == null) {
				return null;
			}
			T entity = newEntity(clazz);
			entity.parseJson(root);
			return entity;
		} catch (Exception e) {
			Logger2.log("JsonUtil", "fromJson " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	/** Same as fromJson; nothing it throws leaves it. */
	public static <T extends JsonEntity> T fromJsonSafe(Class<T> clazz, String json) {
		try {
			return fromJson(clazz, json);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * The entity parses the object under its short name; null when that block is absent.
	 */
	public static <T extends JsonEntity> T parseObject(Class<T> clazz, String json) {
		try {
			JSONObject root = toObject(json);
			if (root == null) {
				return null;
			}
			T entity = newEntity(clazz);
			JSONObject block = root.optJSONObject(entity.getShortName());
			if (block == null) {
				return null;
			}
			entity.parseJson(block);
			return entity;
		} catch (Exception e) {
			Logger2.log("JsonUtil", "parseObject " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	/** Same as parseObject. */
	public static <T extends JsonEntity> T fromJsonEntity(Class<T> clazz, String json) {
		return parseObject(clazz, json);
	}

	/** Same as parseObject. */
	public static <T extends JsonEntity> T fromJsonStrict(Class<T> clazz, String json) {
		return parseObject(clazz, json);
	}

	/** Same as parseObject. */
	public static <T extends JsonEntity> T parseData(Class<T> clazz, String json) {
		return parseObject(clazz, json);
	}

	/** Same as parseObject. */
	public static <T extends JsonEntity> T parseJson(Class<T> clazz, String json) {
		return parseObject(clazz, json);
	}

	/**
	 * Each element of a JSON array text becomes one entity parsed from that element. Null for
	 * blank or unparsable text.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends JsonEntity> T[] parseArray(Class<T> clazz, String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			T[] result = (T[]) Array.newInstance(clazz, array.length());
			for (int i = 0; i < array.length(); i++) {
				T entity = newEntity(clazz);
				entity.parseJson(array.optJSONObject(i));
				result[i] = entity;
			}
			return result;
		} catch (Exception e) {
			Logger2.log("JsonUtil", "parseArray " + clazz.getSimpleName() + ": " + e);
			return null;
		}
	}

	private static <T> T newEntity(Class<T> clazz) throws Exception {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static JSONObject toObject(String json) throws Exception {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return new JSONObject(json);
	}
}
