/*
 * Makes a span of text clickable so that a tap opens the default home feed from the activity given
 * at construction.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class ActivityClickableSpan extends ClickableSpan {

    final Activity activity;

    ActivityClickableSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        NavigationHelper.openHomeFeedDefault(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Keeps the ClickableSpan default look, which colours and underlines the text as a link.
        super.updateDrawState(ds);
    }
}
