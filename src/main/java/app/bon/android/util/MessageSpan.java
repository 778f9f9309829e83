/*
 * Clickable text span that opens the message inbox; HtmlLinks builds it for message links, and it
 * holds only the activity used for navigation.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class MessageSpan extends ClickableSpan {

    final Activity activity;

    MessageSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NavigationHelper.openMessageInbox(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default link look: link colour and underline.
        super.updateDrawState(ds);
    }
}
