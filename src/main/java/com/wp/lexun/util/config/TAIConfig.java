/*
 * Contract for string key-value settings, backed by TAPreferenceConfig.
 */
package com.wp.lexun.util.config;

/**
 * 配置接口
 */
public interface TAIConfig {

	String getString(String key, String defaultValue);

	void setString(String key, String value);
}
