package app.bon.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

final class YoutubeLinkClickListener implements View.OnClickListener {

    final String url;
    final Activity activity;

    YoutubeLinkClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String link = url;
        if (url.contains("youtube.com") || url.contains("youtu.be")) {
            // Any form other than a www watch URL starts from the bare watch prefix, which stays
            // as the link if no pattern below matches or an extraction throws.
            if (!url.matches("http[s]?://www\\.youtube\\.com/watch\\?v=.*")) {
                link = "http://www.youtube.com/watch?v=";
                try {
                    if (url.matches("http[s]?://(www\\.)?youtube\\.com/embed/.*")) {
                        link = "http://www.youtube.com/watch?v=" + url.substring(url.indexOf("/embed/"), url.indexOf("?", url.indexOf("/embed/"))).replace("/embed/", "");
                    } else if (url.matches("http[s]?://(www\\.)?youtube\\.com/v/.*")) {
                        link = "http://www.youtube.com/watch?v=" + url.substring(url.indexOf("/v/"), url.indexOf("?", url.indexOf("/v/"))).replace("/v/", "");
                    } else if (url.matches("http[s]?://(www\\.)?youtu\\.be/.*")) {
                        link = "http://www.youtube.com/watch?v=" + url.substring(url.indexOf("be/")).replace("be/", "");
                    }
                } catch (Exception ignore) {
                }
            }

            if (url.matches("http[s]?://www\\.youtube\\.com/watch\\?v=.*")) {
                if (url.substring(url.indexOf("v=")).contains("&"))
                    link = url.substring(0, url.indexOf("&", url.indexOf("v=")));
            } else if (link.matches("http[s]?://www\\.youtube\\.com/watch\\?v=.*")) {
                if (link.substring(link.indexOf("v=")).contains("&"))
                    link = link.substring(0, link.indexOf("&", link.indexOf("v=")));
            } else {
                final JSONObject extra = BONErrorHandler.buildReportJson(null, "OnClickify$0");
                try {
                    extra.put("newLink", link);
                    extra.put("link", url);
                } catch (Exception ignore) {
                }
                final Exception e = new IllegalStateException("Unknown Link Format");
                // The original URL is put back before the report, so the intent below opens it
                // unchanged.
                link = url;
                BONErrorHandler.reportCrash(activity, Thread.currentThread(), e, extra);
            }
        } else {
            // A non-YouTube link that fails isGifLink falls through to ACTION_VIEW unchanged.
            if (HtmlLinks.isGifLink(url)) {
                // link still equals url here, as only YouTube URLs are rewritten.
                NavigationHelper.openGif(activity, link);
                return;
            }
        }

        final Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // A failed launch, such as no installed app handling the URI, is swallowed and the tap
        // does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
