/*
 * Clickable text span that opens the current user's list of events they are attending; HtmlLinks
 * uses it for both the attending and the attended links.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class EventListAttendingSpan extends ClickableSpan {

    final Activity activity;

    EventListAttendingSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openEventAttending(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default ClickableSpan drawing: link colour and underline.
        super.updateDrawState(ds);
    }
}
