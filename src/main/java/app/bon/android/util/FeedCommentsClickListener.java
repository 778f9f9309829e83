package app.bon.android.util;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import chat.android.BON;
import chat.android.R;

/**
 * View listener that opens the comments for a feed item. The feed id comes from the path and the
 * owner's user id from a query parameter.
 */
final class FeedCommentsClickListener implements View.OnClickListener {

    final String url;
    final Activity activity;

    FeedCommentsClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // special section to handle the feedcomments URL
        Uri uri = Uri.parse(url);
        // The feed id is the text between "/User/" and "/FeedComments", so
        // ".../User/42/FeedComments" gives "42". parseLong throws if either id is missing.
        String feedId = url.substring(url.indexOf("/User/"), url.indexOf("/FeedComments")).replace("/User/", "");
        String ownerUserId = uri.getQueryParameter(BON.getResString(R.string.mbon_get_ownerUserID));
        NavigationHelper.viewComments(activity, Long.parseLong(feedId), Long.parseLong(ownerUserId));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
