/*
 * Dialog button handler that asks the comment-likes loader to retry its task when clicked,
 * whichever dialog or button fired it.
 */
package app.android.user;

import android.content.DialogInterface;

class CommentLikesRetryListener implements DialogInterface.OnClickListener {

    final UserActivity.LoadUsersCommentLikes likes;

    CommentLikesRetryListener(UserActivity.LoadUsersCommentLikes likes) {
        this.likes = likes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        likes.retryTask();
    }
}
