/*
 * Outcomes of a like request, which AddLikeTask derives from the server reply.
 */
package lanritor.android.feed;

enum LikeResult {
    SUCCESS,
    ALREADY_LIKE,
    TIMEOUT
}
