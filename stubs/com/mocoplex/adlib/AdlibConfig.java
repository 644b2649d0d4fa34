/*
 * Stand-in for the Adlib ad SDK's settings, which can't be had here: it keeps the ad platforms
 * and the key for the manager; no ad network is reached.
 */
package com.mocoplex.adlib;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdlibConfig {

	private static final AdlibConfig instance = new AdlibConfig();

	final Map<String, String> platforms = new LinkedHashMap<String, String>();
	String key;

	public static AdlibConfig getInstance() {
		return instance;
	}

	public void bindPlatform(String name, String className) {
		platforms.put(name, className);
	}

	public void setAdlibKey(String key) {
		this.key = key;
	}
}
