/*
 * Dialog button handler that finishes the given activity when clicked. The comment-likes loader it
 * stores is never read by onClick.
 */
package app.android.user;

import android.app.Activity;
import android.content.DialogInterface;

class CommentLikesExitListener implements DialogInterface.OnClickListener {

    final UserActivity.LoadUsersCommentLikes likes;
    final Activity activity;


    CommentLikesExitListener(UserActivity.LoadUsersCommentLikes likes, Activity activity) {
        this.likes = likes;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
