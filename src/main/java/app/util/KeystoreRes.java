/*
 * Holds one compile-time int constant, which javac inlines into callers.
 */
package app.util;

public final class KeystoreRes {

	public static final int mykeystore = 2131099648;

}
