/*
 * Clickable text span that opens the friends who are fans of a page, unless that page is the one
 * being viewed. HtmlLinks passes the feed's context id as currentId.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PageFanFriendsSpan extends ClickableSpan {

    final long currentId;
    final long targetId;
    final Activity activity;

    PageFanFriendsSpan(long currentId, long targetId, Activity activity) {
        this.currentId = currentId;
        this.targetId = targetId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With equal ids nothing happens. For example, both are -1 when the activity is not a feed
        // and no page id was parsed.
        if (currentId != targetId) {
            NavigationHelper.openFanFriends(activity, targetId);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
