/*
 * Instance wrapper that decodes a Base64 string with Android's Base64 and DEFAULT flags.
 */
package com.obvenor.utils;

public class Base64 {
	public byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
