/*
 * Like request outcomes; LikeCommentTask maps the response's success flag onto the first two.
 */
package mpp.bon.android.comment;

enum LikeResult {
	SUCCESS, ALREADY_LIKE, TIMEOUT
}
