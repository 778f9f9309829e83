/*
 * Clickable text span that opens a user's feed. HtmlLinks passes the current feed id as currentId
 * and the parsed user id, or -1, as the target.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class UserFeedSpan extends ClickableSpan {

    final long currentId;
    final long targetId;
    final Activity activity;

    UserFeedSpan(long currentId, long targetUserId, Activity activity) {
        this.currentId = currentId;
        this.targetId = targetUserId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A link to the feed already shown does nothing. For example, viewing user 42's feed and
        // tapping a link to user 42 stays put.
        if (currentId != targetId) {
            NavigationHelper.openUserFeed(activity, targetId);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
