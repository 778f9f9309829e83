package app.bon.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import chat.android.BON;
import chat.android.R;

/**
 * Opens the comments for a feed item. The feed id comes from the path and the owner's user id
 * from a query parameter.
 */
final class FeedCommentsSpan extends ClickableSpan {

    final String url;
    final Activity activity;

    FeedCommentsSpan(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // special section to handle the feedcomments URL
        Uri uri = Uri.parse(url);
        // The part between "/User/" and "/FeedComments" is the feed id, so
        // "/User/42/FeedComments?..." gives "42". Long.parseLong throws if either id is missing or
        // not numeric.
        String feedId = url.substring(url.indexOf("/User/"), url.indexOf("/FeedComments")).replace("/User/", "");
        String ownerUserId = uri.getQueryParameter(BON.getResString(R.string.mbon_get_ownerUserID));
        NavigationHelper.viewComments(activity, Long.parseLong(feedId), Long.parseLong(ownerUserId));

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
