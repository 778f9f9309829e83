/*
 * Click listener that opens the stored website address in the in-app site viewer, started from the
 * given activity.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

import mpp.bon.android.website.SiteViewerActivity;

final class WebsiteClickListener implements View.OnClickListener {
    final String url;
    final Activity activity;

    WebsiteClickListener(Activity activity, String webSite) {
        this.activity = activity;
        this.url = webSite;
    }

    @Override
    public void onClick(View v) {
        SiteViewerActivity.launch(activity, url);
    }
}
