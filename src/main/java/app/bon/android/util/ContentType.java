/*
 * Kinds of content the app distinguishes: image, message, feed and user.
 */
package app.bon.android.util;

public enum ContentType {
	IMAGE,
	MESSAGE,
	FEED,
	USER;
}
