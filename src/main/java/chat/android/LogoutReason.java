/*
 * Five reason values: explicit logout, banned user, deactivated user, password reset and failed
 * login.
 */
package chat.android;

public enum LogoutReason 
{
	EXPLICIT_LOGOUT,
	BANNED_USER,
	DEACTIVATED_USER,
        PASSWORD_RESET,
        FAILED_LOGIN;
}
