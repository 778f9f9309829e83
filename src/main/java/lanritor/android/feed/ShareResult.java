/*
 * Enumerates three outcome constants: SUCCESS, ALREADY_LIKE and TIMEOUT.
 */
package lanritor.android.feed;

enum ShareResult {
	SUCCESS, ALREADY_LIKE, TIMEOUT;
}
