/*
 * Declares a text-to-text encrypt and decrypt pair keyed by a string. setKey can reject a key with
 * InvalidKeyException or InvalidKeySpecException, and both transforms report cipher failures
 * through checked exceptions.
 */
package com.gardeto.hangyuntong.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface EncDecTool {
	public String encrypt(String plainText)
			throws UnsupportedEncodingException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException;

	public String decrypt(String plainText)
			throws UnsupportedEncodingException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException;

	public String getKey();

	public void setKey(String key)
			throws UnsupportedEncodingException, InvalidKeyException,
			InvalidKeySpecException;
}
