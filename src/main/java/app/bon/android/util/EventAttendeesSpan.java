/*
 * Clickable text span that opens the attendee list for one event; HtmlLinks builds it for attendee
 * links and passes -1 as eventId when no id could be parsed.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EventAttendeesSpan extends ClickableSpan {

    final long eventId;
    final Activity activity;

    EventAttendeesSpan(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventAttendees(activity, eventId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the default ClickableSpan look: link colour and underline.
        super.updateDrawState(ds);
    }
}
