/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters, or "" if MD5 is unavailable.
 */
package com.taltevo.android.core;

import java.security.MessageDigest;

public final class Md5Util {
	public static String md5(String sourceStr) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] sourceStringArr = sourceStr.toCharArray();
		byte[] array = new byte[sourceStringArr.length];

		for (int i = 0; i < sourceStringArr.length; i++) {
			// Each char keeps only its low 8 bits, so characters above U+00FF map onto other byte
			// values.
			array[i] = (byte) sourceStringArr[i];
		}

		byte[] md5Result = md.digest(array);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < md5Result.length; i++) {

			int val = ((int) md5Result[i]) & 0xff;
			// Zero-pads single-digit bytes, so 0x0a becomes "0a" and every byte gives two
			// characters.
			if (val < 16) {
				sb.append("0");
			} 
			// 어떤 정수형에 대한 16진수 출력을 원할경우 사용하는 명령어로 
			sb.append(Integer.toHexString(val));
		}
		return sb.toString();
	}
}
