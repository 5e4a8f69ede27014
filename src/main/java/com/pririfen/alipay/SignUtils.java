/*
 * Signs a string for Alipay. It decodes the Base64 PKCS8 private key, signs the UTF-8 bytes with
 * SHA1withRSA, and returns the signature as single-line Base64. Any exception, such as one from a
 * malformed key, is printed and the method returns null, so callers must check for null.
 */
package com.pririfen.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 简介:支付宝订单RSA签名(SHA1withRSA，PKCS8私钥，Base64)
 * 
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the encoded signature on one line, with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
