package com.taltevo.android.core;

import android.util.Base64;

import java.nio.charset.Charset;

public final class Base64Encoder {
	public static String encode(String sourceStr) {

		char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
				.toCharArray();

		byte[] sourceBytes = sourceStr.getBytes(Charset.forName("UTF-8"));
		char[] sourceStrArray = new char[sourceBytes.length];
		for (int k = 0; k < sourceBytes.length; k++) {
			sourceStrArray[k] = (char) (sourceBytes[k] & 0xff);
		}

		char[] sourceStrArray3 = new char[(sourceStrArray.length + 2) / 3 * 3];

		System.arraycopy(sourceStrArray, 0, sourceStrArray3, 0,
				sourceStrArray.length);

		// sourceStr3를 4분할해서 새로운 배열(sourceStrArray4)에 array3의 문자를 치환해서 담
		// 담을 공간은 늘렸던 3byte의 6 bit의 합으로 4byte
		int lenArr = (sourceStrArray3.length + 2) / 3;
		char[] sourceStrArray4 = new char[4];
		char[] toBase64 = new char[lenArr * 4];

		for (int i = 0; i < lenArr; i++) {
			// byte 1
			sourceStrArray4[0] = (char) (sourceStrArray3[i * 3] >>> 2);
			sourceStrArray4[1] = (char) (((sourceStrArray3[i * 3] & 0x3) << 4) | (sourceStrArray3[i * 3 + 1] >>> 4));
			sourceStrArray4[2] = (char) (((sourceStrArray3[i * 3 + 1] & 0xf) << 2) | (sourceStrArray3[i * 3 + 2] >>> 6));
			sourceStrArray4[3] = (char) (sourceStrArray3[i * 3 + 2] & 0x3f);

			for (int j = 0; j < sourceStrArray4.length; j++) {
				toBase64[i * 4 + j] = chars[sourceStrArray4[j]];
			}
		}

		// 늘였던 3byte를 4byte로 분할했을 때 24bit가 생성된다.
		// 들어오는 sourceStr의 길이에 따라서 24bit를 채우지 못하는데 빈공간을 '='으로 채
		int len = sourceStrArray3.length - sourceStrArray.length;
		int j = toBase64.length - len;
		for (int i = j; i < toBase64.length; i++) {
			toBase64[i] = '=';
		}

		return new String(toBase64);
	}

    /** Base64 text of bytes (standard alphabet, no line breaks). */
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
