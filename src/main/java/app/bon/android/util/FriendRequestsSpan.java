/*
 * Clickable text span that opens the friend requests screen; HtmlLinks builds it for
 * friend-request links and it carries only the activity to navigate from.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class FriendRequestsSpan extends ClickableSpan {

    final Activity activity;

    FriendRequestsSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Every Activity is a Context, so this cast cannot fail.
        NavigationHelper.openFriendRequests((Context) activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
