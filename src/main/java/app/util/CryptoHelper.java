/*
 * Provides static helpers that hash an installed package's signing certificates, decrypt AES-CBC
 * data and turn hex strings into bytes for keys or IVs. Subclasses supply a key and an IV through
 * the abstract accessors.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoHelper {

	public abstract byte[] getKey();
	public abstract byte[] getIv(String encoding);

	public static String getKeyHash(Context ctx, String packageName) {
		String ret = null;
		// Hash the package signature
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Each signature overwrites ret, so with several signing certificates only the last
			// one's hash is returned.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// digest() resets the instance, so compute it once
				byte[] digest = md.digest();
				ret = new String(Base64.encode(digest, Base64.DEFAULT));
				ret = Base64.encodeToString(digest, Base64.DEFAULT);
				Log.d("MPP KEY HASH", ret);
			}
		} catch (Exception ex) {
			// Any failure, such as an unknown package name, leaves ret null.
			Log.d("MPP KEY HASH", "Exception in getKeyHash: " + ex.toString());
		}
		return ret;
	}

	protected static byte[] decrypt(String algName, byte[] dataToDecrypt, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec sks = new SecretKeySpec(key, algName);
		IvParameterSpec iVSpec = new IvParameterSpec(iv);
		// The same string names both the key algorithm and the cipher transformation, so algName
		// must be a full transformation like the one decryptAes passes.
		Cipher cipher = Cipher.getInstance(algName);
		cipher.init(Cipher.DECRYPT_MODE, sks, iVSpec);
		// A wrong key or IV usually surfaces here as BadPaddingException when the padding is
		// checked.
		return cipher.doFinal(dataToDecrypt);
	}

	public static byte[] decryptAes(byte[] dataToDecrypt, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// CBC needs a 16-byte IV, and AES accepts 16, 24 or 32-byte keys.
		return decrypt("AES/CBC/PKCS7Padding", dataToDecrypt, key, iv);
	}

	public static byte[] hexToBytes(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		// Two hex characters form one byte: "0aff" gives 0x0a, then 0xff stored as -1. An odd
		// length throws when charAt(i+1) runs past the end, and a non-hex character makes
		// Character.digit return -1, giving a wrong byte.
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

}
