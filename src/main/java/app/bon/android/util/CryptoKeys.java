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
	public byte[] getKeyByName(String userName) {
		int i = userName.indexOf(".");
		return buildIv(BON.getSessionUserId(), userName.substring(i + 1));
	}

	public static byte[] decodeKey(String key) {
		byte[] b = Base64.decode(key, 0);
		byte[] b2 = new byte[32];
		System.arraycopy(b, 0, b2, 0, 32);
		return b2;
	}

	// first four bytes take masked bits of the user id, the remaining twelve come from the token
	public static byte[] buildIv(long userId, String token) {
		byte[] b = hexToBytes(token);
		byte[] b2 = new byte[16];
		b2[0] = (byte) (userId & 0xf);
		b2[1] = (byte) (userId & 0xf0);
		b2[2] = (byte) (userId & 0xf00);
		b2[3] = (byte) (userId & 0xf000);
		System.arraycopy(b, 0, b2, 4, 12);
		return b2;
	}
}
