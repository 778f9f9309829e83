package app.bon.android.util;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span for a link no site rule recognises. A tap is handled like any other outside link:
 * YouTube links open as videos, GIF links in the GIF viewer, and the rest in the browser.
 */
final class GenericLinkSpan extends ClickableSpan {

    final String url;
    final Activity activity;

    GenericLinkSpan(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new YoutubeLinkClickListener(url, activity).onClick(view);
    }
}
