/*
 * Clickable text span that opens its full URL in SiteViewerActivity. HtmlLinks uses it for event
 * pictures, event comments, bikes, garages and other links.
 */
package app.bon.android.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import mpp.bon.android.website.SiteViewerActivity;

final class SiteViewerSpan extends ClickableSpan {

    final Activity activity;
    final String url;

    SiteViewerSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        SiteViewerActivity.launch(activity, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Default ClickableSpan drawing: link colour and underline.
        super.updateDrawState(ds);
    }
}
