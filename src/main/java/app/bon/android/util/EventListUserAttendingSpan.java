package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * eventId is -1 when the URL gave no id. The third argument is always null.
 */
final class EventListUserAttendingSpan extends ClickableSpan {

    final long eventId;
    final Activity activity;

    EventListUserAttendingSpan(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventAttendingWithUser(activity, eventId, null);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
