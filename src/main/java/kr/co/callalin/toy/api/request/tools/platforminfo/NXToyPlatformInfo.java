/*
 * One shared instance holds a random UUID made at class initialisation. Each call in a process
 * gets the same value, and a new process gets a new one.
 */
package kr.co.callalin.toy.api.request.tools.platforminfo;

import java.util.UUID;

public class NXToyPlatformInfo {
	private static final NXToyPlatformInfo defaultPlatformInfo = new NXToyPlatformInfo();

	private final String uuid = UUID.randomUUID().toString();

	public static NXToyPlatformInfo getDefaultPlatformInfo() {
		return defaultPlatformInfo;
	}

	/**
	 * An id for this install, made once.
	 */
	public String getUuid() {
		return uuid;
	}
}
