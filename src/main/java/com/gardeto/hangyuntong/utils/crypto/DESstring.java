/*
 * Decrypts Base64 text with the DESede cipher and returns it as a UTF-8 string. DecipheringString
 * decodes the fixed key, sets up the cipher and key, Base64-decodes the input and then decrypts
 * it. The cipher, key and last result are static fields, so every instance shares them, and
 * initCipher must run before decryptToString.
 */
package com.gardeto.hangyuntong.utils.crypto;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DESstring {
	private static String algorithm = "DESede";//加密算法
	private static String keyString = "YOUR_DESEDE_KEY_BASE64";//加密key
	private static Cipher cipher;
	private static SecretKey secretKey;
	private static byte[] cipherResult;

	/**
	 * 解密为UTF-8字符串
	 */
	private  String decryptToString(byte[] encstr) throws UnsupportedEncodingException{
		
			// 避免解密失败时返回上一次的结果
			cipherResult = null;
			try {
				// This needs cipher and secretKey from initCipher; without that call, cipher is
				// still null.
				cipher.init(Cipher.DECRYPT_MODE, secretKey);
				cipherResult = cipher.doFinal(encstr);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			}
			// If decryption threw, cipherResult is still null here, so this constructor throws and
			// DecipheringString returns "".
			return new String(cipherResult, "UTF-8");
		
	}
	/**
	 * base64解码
	 * @param privateKeyStr base64格式的字符串
	 * @return
	 * @throws IOException 
	 */
	private byte[] decodeBase64(String privateKeyStr) throws IOException {
		BASE64Decoder decoder = new BASE64Decoder();
		return decoder.decodeBuffer(privateKeyStr);
	}

	private byte[] decodeBase64Bytes(String publicKeyStr) throws IOException{
		BASE64Decoder decoder=new BASE64Decoder();
		return decoder.decodeBuffer(publicKeyStr);
	}
	/**
	 * 加密初始化
	 */
	private  void initCipher(String keyString) throws IOException{
		byte[] key = decodeBase64Bytes( keyString); 
		try {
			// The same algorithm name serves both the key spec and Cipher.getInstance, so the
			// provider's default mode and padding for DESede apply.
			secretKey = new SecretKeySpec(key, algorithm);
			cipher = Cipher.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			
		} catch (NoSuchPaddingException e) {
			
		}
	}
	/**
	 * This returns "" whenever any step throws, so an empty result can mean either empty plaintext
	 * or a failure.
	 */
	public  String DecipheringString(String str){
		String stringResult = "";
		try {
			DESstring ds=new DESstring();
			ds.initCipher( keyString);
			byte[] encstr = ds.decodeBase64(str);
			stringResult = ds.decryptToString(encstr);
		} catch (Exception e) {
		}
		
		return stringResult;
	}
}
