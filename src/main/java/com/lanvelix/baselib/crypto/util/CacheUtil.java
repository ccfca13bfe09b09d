/*
 * Holds one shared map whose "cryptKey" entry is filled once, when the class loads, from
 * DataCryptUtil.generateKey(); if that call fails, the error is printed and the entry stays
 * absent.
 */
package com.lanvelix.baselib.crypto.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 对解密秘钥进行缓存
 */
public class CacheUtil {
	public static final Map<String, String> cache = new HashMap<String, String>();
	
	static{
		try {
			String generateKey = DataCryptUtil.generateKey();
			cache.put("cryptKey", generateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, String> getCache() {
		return cache;
	}
	
}
