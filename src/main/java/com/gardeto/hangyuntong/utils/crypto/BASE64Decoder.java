/*
 * Decodes Base64 text with Android's Base64 and reports malformed input as an IOException with the
 * same message.
 */
package com.gardeto.hangyuntong.utils.crypto;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
