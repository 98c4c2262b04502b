/*
 * Encodes bytes to text with Android's Base64 codec.
 */
package com.zm.cccharge.util;

import android.util.Base64;

public class AEEBase64 {
	/**
	 * Base64 text of the bytes, on one line.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
