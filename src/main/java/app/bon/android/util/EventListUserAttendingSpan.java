package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * userId is -1 when the URL gave no id. The third argument is always null.
 */
final class EventListUserAttendingSpan extends ClickableSpan {

    final long userId;
    final Activity activity;

    EventListUserAttendingSpan(Activity activity, long userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventAttendingWithUser(activity, userId, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
