/*
 * Outcomes of one like request, as mapped and handled by LikeUserTask.
 */
package app.android.user;

enum LikeResult {SUCCESS, ALREADY_LIKE, TIMEOUT}
