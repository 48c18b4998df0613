/*
 * Cuts a string into consecutive pieces of at most n characters; "abcde" with n=2 gives ab, cd, e.
 */
package com.telsazo.MineSolder.Utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	// 将字符串按顺序切分为每段最多n个字符
	public static List<String> stringSplit(String s, int n) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < s.length(); i += n) {
			list.add(s.substring(i, Math.min(s.length(), i + n)));
		}
		return list;
	}
}
