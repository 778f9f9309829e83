/*
 * Stand-in for the Facebook SDK: the sign-in token. It answers as an SDK with no signed-in
 * user: there is no current token until a caller hands one over with setCurrentAccessToken.
 */
package com.facebook;

public final class AccessToken {

	private static AccessToken current;

	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
