/*
 * Clickable text span that opens the feed of one event without joining it; HtmlLinks builds it for
 * event detail links, and eventId is -1 when none was parsed.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EventDetailsSpan extends ClickableSpan {

    final long eventId;
    final Activity activity;

    EventDetailsSpan(Activity activity, long eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventFeedWithoutJoin(activity, eventId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link look: link colour and underline.
        super.updateDrawState(ds);
    }
}
