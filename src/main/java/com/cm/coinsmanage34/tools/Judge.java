/*
 * Validity checks that return false for null; the string, collection, map and array overloads also
 * reject empty values.
 */
package com.cm.coinsmanage34.tools;

import java.util.Collection;
import java.util.Map;

/**
 * 有效性判断: 不为null, 字符串、集合、Map和数组还须不为空
 */
public class Judge {

	/**
	 * The overload is chosen by static type, so a String passed as Object gets only the null
	 * check.
	 */
	public static boolean IsEffectiveCollection(Object object) {
		return null != object;
	}

	public static boolean IsEffectiveCollection(String string) {
		return null != string && 0 < string.length();
	}

	public static boolean IsEffectiveCollection(Collection<?> collection) {
		return null != collection && !collection.isEmpty();
	}

	public static boolean IsEffectiveCollection(Map<?, ?> map) {
		return null != map && !map.isEmpty();
	}

	public static boolean IsEffectiveCollection(Object[] array) {
		return null != array && 0 < array.length;
	}

	public static boolean IsEffectiveCollection(byte[] array) {
		return null != array && 0 < array.length;
	}
}
