/*
 * Clickable text span that opens the compose-message screen, always passing -1L as the id;
 * HtmlLinks uses it for compose links and it holds only the activity.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class MessageComposeSpan extends ClickableSpan {

    final Activity activity;

    MessageComposeSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cast to Context always succeeds, since an Activity is a Context.
        NavigationHelper.openComposeMessageForId((Context) activity, -1L);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
