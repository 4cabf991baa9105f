/*
 * Applies a local JSON strategy to PlayerConfig by reflection. For each public static PlayerConfig
 * field whose name is a JSON key and whose declared type is generic, it reads the field as a
 * ConfigField. The type argument picks the matching JSONObject opt getter, and setValue writes the
 * result back. Because the fields are static, the change is process-wide.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.ConfigField;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStrategyHelper {
	private static final String FILE_NAME = "PlayerStrategyHelper.java";
	private static final String TAG = "MediaPlayerMgr";

	/**
	 * The local strategy is a JSON object of PlayerConfig field names and values, e.g.
	 * {"vod_player":"system","hevclv":16}. Each named field takes its value directly, without the
	 * privilege and level checks of the server config. Empty text changes nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void parseStrategys(String strategys) throws JSONException {
		if (TextUtils.isEmpty(strategys)) {
			return;
		}
		// Malformed text throws JSONException here, before any field is touched, so a bad strategy
		// leaves the config as it was.
		JSONObject json = new JSONObject(strategys);
		for (Field field : PlayerConfig.class.getFields()) {
			String name = field.getName();
			Type type = field.getGenericType();
			// Only a parameterized type carries a type argument to pick a getter from, and
			// field.get(null) can only read static fields.
			if (!json.has(name) || !Modifier.isStatic(field.getModifiers()) || !(type instanceof ParameterizedType)) {
				continue;
			}
			try {
				Type typeArgu = ((ParameterizedType) type).getActualTypeArguments()[0];
				ConfigField<Object> configField = (ConfigField<Object>) field.get(null);
				// The current value is the fallback of each opt call, so a value of the wrong
				// kind, e.g. "hevclv":"abc", leaves the field as it was.
				Object value = configField.getValue();
				if (Long.class.equals(typeArgu)) {
					value = json.optLong(name, (Long) value);
				} else if (Integer.class.equals(typeArgu)) {
					value = json.optInt(name, (Integer) value);
				} else if (Boolean.class.equals(typeArgu)) {
					value = json.optBoolean(name, (Boolean) value);
				} else if (String.class.equals(typeArgu)) {
					value = json.optString(name, (String) value);
				} else if (Double.class.equals(typeArgu)) {
					value = json.optDouble(name, (Double) value);
				}
				// For a type argument outside the five above, value is still the current one, so
				// setValue rewrites it unchanged.
				configField.setValue(value);
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "parseStrategys, " + name + " = " + value);
			} catch (IllegalAccessException e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "parseStrategys, " + e.toString());
			}
		}
	}
}
