/*
 * Gives the CryptoHelper base class a key taken from the first 32 bytes of the Base64-decoded auth
 * token, and a 16-byte IV built from the session user id and the text after the first dot in an
 * encoding string.
 */
package app.bon.android.util;

import android.util.Base64;

import chat.android.BON;
import app.util.CryptoHelper;

public class CryptoKeys extends CryptoHelper{

	@Override
	public byte[] getKey() {
		return decodeKey(BON.getAuthToken());
	}

	@Override
	public byte[] getIv(String encoding) {
		// Without a dot, indexOf returns -1 and the whole string is used.
		int i = encoding.indexOf(".");
		return buildIv(BON.getSessionUserId(), encoding.substring(i + 1));
	}

	public static byte[] decodeKey(String key) {
		byte[] decoded = Base64.decode(key, Base64.DEFAULT);
		byte[] keyBytes = new byte[32];
		System.arraycopy(decoded, 0, keyBytes, 0, 32);
		return keyBytes;
	}

	// first four bytes take masked bits of the user id, the remaining twelve come from the token
	public static byte[] buildIv(long userId, String token) {
		byte[] tokenBytes = hexToBytes(token);
		byte[] iv = new byte[16];
		iv[0] = (byte) (userId & 0xf);
		iv[1] = (byte) (userId & 0xf0);
		iv[2] = (byte) (userId & 0xf00);
		iv[3] = (byte) (userId & 0xf000);
		System.arraycopy(tokenBytes, 0, iv, 4, 12);
		return iv;
	}
}
