/*
 * Keeps settings in the private lexun_config SharedPreferences file.
 */
package com.wp.lexun.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以SharedPreferences保存的配置
 */
public class TAPreferenceConfig implements TAIConfig {

	private static final String NAME = "lexun_config";
	private final SharedPreferences preferences;

	private TAPreferenceConfig(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static TAIConfig getPreferenceConfig(Context context) {
		// Returns a new wrapper on each call, and every wrapper reads and writes the same named
		// file.
		return new TAPreferenceConfig(context);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		// commit writes synchronously, so a value stored at login is in place before the next
		// screen reads it.
		preferences.edit().putString(key, value).commit();
	}
}
