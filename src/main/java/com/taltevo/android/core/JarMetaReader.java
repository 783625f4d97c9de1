/*
 * Looks through a jar's entry names for one starting with META-INF/ia1 and turns the rest of that
 * name from hex pairs into a string. readMetaData hands off to readMetaDataFromJar, which walks
 * every entry and decodes through hexToString. When several entries match, the last one read wins;
 * with no match the result is an empty string.
 */
package com.taltevo.android.core;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarMetaReader {
	public static String readMetaData(File jarPath) throws Exception {
		return readMetaDataFromJar(jarPath);
	}

	private static String hexToString(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		byte[] hexBytes = hexString.getBytes();
		for (int x = 0; x < hexBytes.length; x += 2) {
			// Convert an ASCII hex digit to its value; letters a-f map to 10-15.
			if (hexBytes[x] >= 48 && hexBytes[x] <= 57) {
				hexBytes[x] -= 48;
			} else if (hexBytes[x] >= 97 && hexBytes[x] <= 102) {
				hexBytes[x] -= 97;
				hexBytes[x] += 10;
			}

			if (hexBytes[x + 1] >= 48 && hexBytes[x + 1] <= 57) {
				hexBytes[x + 1] -= 48;
			} else if (hexBytes[x + 1] >= 97 && hexBytes[x + 1] <= 102) {
				hexBytes[x + 1] -= 97;
				hexBytes[x + 1] += 10;
			}

			// Combine two digits into one byte, the first one as the low nibble
			bytes[x / 2] = (byte) (hexBytes[x] + (hexBytes[x + 1] << 4));
		}

		return new String(bytes);
	}

	private static String readMetaDataFromJar(File jarPath) throws Exception {
		String metaData = "";
		JarFile jf = null;
		try {
			// A missing or unreadable file, like any IOException while reading the jar, reaches
			// the caller as a plain Exception.
			if (!jarPath.exists() || !jarPath.canRead()) {
				throw new Exception("Cannot read file or not exists");
			}

			jf = new JarFile(jarPath);
			Enumeration<JarEntry> it = jf.entries();
			String str = null;
			while (it.hasMoreElements()) {
				str = it.nextElement().getName();
				// The prefix is 12 characters long, so substring(12) keeps just the hex part.
				if (str.startsWith("META-INF/ia1")) {
					metaData = hexToString(str.substring(12));
				}
			}
		} catch (IOException e) {
			throw new Exception(e);
		} finally {
			if (jf != null)
				try {
					jf.close();
				} catch (IOException e) {
				}
		}
		return metaData;
	}
}
