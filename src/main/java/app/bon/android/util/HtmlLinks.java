/*
 * Turns HTML text from the server into clickable Android text and into click listeners that open
 * app screens. linkify and buildSpannable render the HTML, then place one span on each link.
 * createClickableSpan chooses the span type: it gets a NavTarget from ApiRequests.resolveScreen
 * and parses ids out of the URL. buildSpannable also makes <b> text bold. createClickListener
 * sorts whole-view URLs against resource prefixes in a fixed order. resolveLinkUrls is a separate
 * pass over the raw HTML that puts one of two host prefixes in front of site-relative hrefs,
 * depending on whether the path fits a known template.
 */
package app.bon.android.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.android.BON;
import chat.android.R;
import lanritor.android.feed.BaseFeedActivity;
import app.util.TextLinkifier;
import app.util.WrappedClickableSpan;

public class HtmlLinks extends TextLinkifier {

    /**
     * Checks run in this order and the first match wins. Any URL containing "FeedComments" goes to
     * the comments listener before the numeric patterns are tried. A null url returns null. Any
     * other URL that reaches the end gets the YoutubeLinkClickListener fallback, so a non-null url
     * always gets a listener.
     */
    public static View.OnClickListener createClickListener(Activity activity, String url) {

        View.OnClickListener clickListener = null;

        if (url != null) {

            // my user home link
            if (url.equals(BON.getResString(R.string.url_mbon_user_home))) {
                clickListener = new UserHomeClickListener(activity);
                return clickListener;
            }

            // special section to handle the feedcomments URL
            if (url.contains("FeedComments")) {
                clickListener = new FeedCommentsClickListener(url, activity);
                return clickListener;
            }

            // check for other feed urls
            if (url.matches(BON.getResString(R.string.url_mbon_user) + "/[0-9]+")
                    || url.matches(BON.getResString(R.string.url_mbon) + "/[a-zA-Z_0-9]+")) {

                clickListener = new SiteLinkClickListenerTwo(activity, url);
                return clickListener;
            }

            if (url.matches(BON.getResString(R.string.url_mbon_page) + "/[0-9]+")) {
                clickListener = new SiteLinkClickListener(activity, url);
                return clickListener;
            }

            // event URL
            if (url.matches(BON.getResString(R.string.url_mbon_event) + "/[0-9]+")) {
                clickListener = new EventLinkClickListener(url, activity);
                return clickListener;
            }

            // user bike
            if (url.matches(BON.getResString(R.string.url_mbon_user) + "/[0-9]+/Bike/[0-9]+")) {
                clickListener = new WebsiteClickListener(activity, url);
                return clickListener;
            }

            // user garage
            if (url.matches(BON.getResString(R.string.url_mbon_user) + "/[0-9]+/Garage")) {
                clickListener = new UrlClickListener(activity, url);
                return clickListener;
            }

            // any other link
            clickListener = new YoutubeLinkClickListener(url, activity);
        }

        return clickListener;
    }

    /**
     * Parses val as HTML and swaps each URLSpan for an app span over the same range with the same
     * flags. The visible text is unchanged. Because withGenericFallback is true, unrecognised URLs
     * still get a generic span.
     */
    public static SpannableStringBuilder linkify(Activity activity, String val, boolean hasParent) {

        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(val));
        // The spans are collected into an array before the loop, so removing and adding spans
        // inside the loop does not change what is iterated.
        URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);

        for (URLSpan span : spans) {
            String url = span.getURL();
            span.toString();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);

            ClickableSpan click = createClickableSpan(activity, url, hasParent, true);

            // The URLSpan is removed before the app span is set on the same range, so the range
            // ends up with one clickable span rather than two.
            builder.removeSpan(span);
            builder.setSpan(click, start, end, flags);
        }

        return builder;
    }

    private static SpannableString buildSpannable(final Activity activity, String val, boolean hasParent) {

        // Grab links
        Pattern pattern = Pattern.compile("<a href=\"(.*?)a>");
        Matcher matcher = pattern.matcher(val);

        // Spans go onto the rendered plain text, not the HTML, so each link is found again by
        // searching for its visible text.
        SpannableString line = new SpannableString(Html.fromHtml(val).toString());

        // Reset to beginning of values
        int startIndex = 0;
        int index;

        while (matcher.find()) {
            String anchor = matcher.group(0);

            // link target between the first and last quote
            int hrefStart = anchor.indexOf("\"") + 1;
            // The href runs to the last quote in the anchor. For `<a href="/User/5">Bob</a>` that
            // is the quote after 5, which gives "/User/5".
            int hrefEnd = anchor.lastIndexOf("\"");
            String href = anchor.substring(hrefStart, hrefEnd);

            // The text runs from the first '>' to the next '<', which is "Bob" in the example
            // above.
            int textStart = anchor.indexOf(">") + 1;
            int textEnd = anchor.indexOf("<", textStart);
            String linkText = anchor.substring(textStart, textEnd);
            // Decoded so that entities such as &amp; match the rendered text searched below.
            linkText = Html.fromHtml(linkText).toString();

            // withGenericFallback is false here, so a URL that falls to the default branch gets
            // no generic span.
            final ClickableSpan clickable = createLinkSpan(activity, href, hasParent);

            // place the span on the next occurrence of the link text
            index = line.toString().indexOf(linkText, startIndex);
            line.setSpan(clickable, index, linkText.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moves the search past this occurrence, so repeated link text goes to successive
            // occurrences. In "Bob and Bob" with two links, the spans cover 0 to 3 and 8 to 11.
            startIndex = line.toString().indexOf(linkText, index) + linkText.length();
        }

        // Bold text uses its own search position, boldStartIndex, so locating the bold runs does
        // not depend on where the link spans were placed.
        Pattern boldPattern = Pattern.compile("<b>(.*?)</b>");
        Matcher boldMatcher = boldPattern.matcher(val);
        int boldStartIndex = 0;
        while (boldMatcher.find()) {
            String text = boldMatcher.group(0);
            int mainStart = text.indexOf(">") + 1;
            int mainEnd = text.indexOf("<", mainStart);
            String main = text.substring(mainStart, mainEnd);
            main = Html.fromHtml(main).toString();

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            index = line.toString().indexOf(main, boldStartIndex);
            // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge of
            // the range.
            line.setSpan(styleSpan, index, main.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldStartIndex = line.toString().indexOf(main, index) + main.length();
        }

        return line;
    }

    /**
     * hasParent false returns the link spans as they are, without the WrappedClickableSpan used by
     * toLinkedSpannable.
     */
    public static SpannableString toPlainSpannable(Activity activity, String text) {
        return buildSpannable(activity, text, false);
    }

    /**
     * hasParent true wraps each link span in WrappedClickableSpan.
     */
    public static SpannableString toLinkedSpannable(Activity activity, String text) {
        return buildSpannable(activity, text, true);
    }

    public static ClickableSpan createClickableSpan(Activity activity, String url, boolean hasParent, boolean withGenericFallback) {

        String idText;
        ClickableSpan clickableSpan = null;

        // Stays -1 unless the activity is a BaseFeedActivity. The feed spans compare it with
        // targetId and do not navigate when the two are equal.
        long parentId = -1;
        long targetId = -1L;

        if (activity instanceof BaseFeedActivity) {
            parentId = ((BaseFeedActivity) activity).getContextId();
        }

        // resolveScreen decides which case below handles the URL. The cases then take any id they
        // need directly from the URL text.
        NavTarget result = ApiRequests.resolveScreen(url);
        switch (result) {

            case USER_HOME:
                clickableSpan = new ActivityClickableSpan(activity);
                break;

            case FEED_COMMENTS:
                clickableSpan = new FeedCommentsSpan(url, activity);
                break;

            case USER_FEED:
                idText = null;
                // An id is read only from the exact form user-prefix/digits, for example "<user
                // prefix>/42" gives 42. Any other form leaves targetId at -1.
                if (url.matches(BON.getResString(R.string.url_mbon_user) + "/[0-9]+")) {
                    idText = url.replace(BON.getResString(R.string.url_mbon_user) + "/", "");
                }
                if (idText != null) {
                    // Non-digits are stripped. After the match above the text is already digits
                    // only, so "42" parses to 42.
                    targetId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                }
                clickableSpan = new UserFeedSpan(parentId, targetId, activity);
                break;

            case PAGE_FEED:
                idText = null;
                if (url.matches(BON.getResString(R.string.url_mbon_page) + "/[0-9]+")) {
                    idText = url.replace(BON.getResString(R.string.url_mbon_page) + "/", "");
                }
                if (idText != null)
                    targetId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                // As with users, the page id stays -1 unless the URL is exactly the page prefix
                // followed by digits.
                clickableSpan = new PageFeedSpan(parentId, targetId, activity);
                break;

            case PAGE_FAN_FRIENDS:
                idText = null;
                // After the prefix is removed the text is "42/FriendFans"; stripping non-digits
                // below leaves "42".
                if (url.matches(BON.getResString(R.string.url_mbon_page) + "/[0-9]+/FriendFans")) {
                    idText = url.replace(BON.getResString(R.string.url_mbon_page) + "/", "");
                }
                if (idText != null)
                    targetId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                clickableSpan = new PageFanFriendsSpan(parentId, targetId, activity);
                break;

            case MESSAGE:
                clickableSpan = new MessageSpan(activity);
                break;

            case MESSAGE_COMPOSE:
                clickableSpan = new MessageComposeSpan(activity);
                break;

            case FRIEND_REQUESTS:
                clickableSpan = new FriendRequestsSpan(activity);
                break;

            case EVENT_LIST_ATTENDING:
            // Attended links fall through to the same span as attending links.
            case EVENT_LIST_ATTENDED:
                clickableSpan = new EventListAttendingSpan(activity);
                break;

            case EVENT_LIST_USER_ATTENDING:
            case EVENT_LIST_USER_ATTENDED:
                long eventUserId = -1;
                idText = null;
                // The optional trailing slash means both ".../Attending/7" and ".../Attending/7/"
                // match. Taking the text from "Event" onward and stripping non-digits gives "7".
                if (url.matches(BON.getResString(R.string.url_mbon_event) + "/Attend(ing|ed)/[0-9]+/?")) {
                    idText = url.substring(url.indexOf("Event")).replaceAll("[^\\d]", "");
                }
                if (idText != null)
                    eventUserId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                clickableSpan = new EventListUserAttendingSpan(activity, eventUserId);
                break;

            case EVENT_LIST_FRIENDS:
                clickableSpan = new EventListFriendsSpan(activity);
                break;

            case EVENT_LIST_INVITED:
                clickableSpan = new EventListInvitedSpan(activity);
                break;

            case EVENT_ATTENDEES:
                long eventAttendeeId = -1;
                idText = null;
                // "Event/12/Attendees" reduces to "12" once the non-digits are stripped; any other
                // form leaves the id at -1.
                if (url.matches(BON.getResString(R.string.url_mbon_event) + "/[0-9]+/Attendees")) {
                    idText = url.substring(url.indexOf("Event")).replaceAll("[^\\d]", "");
                }
                if (idText != null)
                    eventAttendeeId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                clickableSpan = new EventAttendeesSpan(activity, eventAttendeeId);
                break;

            case EVENT_DETAILS:
                long eventDetailsId = -1;
                idText = null;
                // "Event/12" or "Event/12/" reduces to "12"; the id is -1 when the URL has more
                // after the number.
                if (url.matches(BON.getResString(R.string.url_mbon_event) + "/[0-9]+/?")) {
                    idText = url.substring(url.indexOf("Event")).replaceAll("[^\\d]", "");
                }
                if (idText != null)
                    eventDetailsId = Long.parseLong(idText.replaceAll("[^\\d]", ""));
                clickableSpan = new EventDetailsSpan(activity, eventDetailsId);
                break;

            case EVENT_PICTURES:
            case EVENT_COMMENTS:
            case USER_BIKE:
            case USER_GARAGE:
            // These targets have no screen of their own and open the full URL in SiteViewerSpan.
            case OTHER:
                clickableSpan = new SiteViewerSpan(activity, url);
                break;

            // Reached only for NavTarget values not listed above. With withGenericFallback false
            // the span stays null.
            default:
                if (withGenericFallback) {
                    clickableSpan = new GenericLinkSpan(url, activity);
                }
                break;
        }

        // When the text sits inside a clickable parent, the span is returned wrapped in
        // WrappedClickableSpan instead of on its own.
        if (hasParent) {
            return new WrappedClickableSpan(clickableSpan);
        } else {
            return clickableSpan;
        }
    }

    /**
     * HTML text with every link turned into its app span, as in linkify, for text in a clickable
     * row.
     */
    public static SpannableStringBuilder toHtmlSpannable(Activity activity, String html) {
        return linkify(activity, html, true);
    }

    /**
     * Loads the image spans of text already shown in view, as loadImageSpans does.
     */
    public static void applyLinks(Activity activity, SpannableStringBuilder text, TextView view) {
        loadImageSpans(activity, text, view);
    }

    /**
     * True for a link to a GIF image, which opens in the GIF viewer.
     */
    public static boolean isGifLink(String url) {
        return isGifUrl(url);
    }

    public static ClickableSpan createLinkSpan(Activity activity, String url, boolean hasParent) {
        return createClickableSpan(activity, url, hasParent, false);
    }

    public static String resolveLinkUrls(String val) {

        // Path templates in which "#" stands for one run of digits. A matching href gets the first
        // host prefix and any other site-relative href gets the second.
        String[] urls = {
                "/Home/Terms",
                "/Login/Logout",
                "/User/Home",
                "/User/EditHidden",
                "/User",
                "/User/#",
                "/User/#/FeedLike/#",
                "/User/#/FeedShare/#",
                "/User/#/FeedComments",
                "/User/#/HideUser",
                "/User/#/FeedZoom",
                "/User/EditProfile",
                "/User/#/Feed",
                "/User/#/Friends",
                "/User/#/Pages",
                "/User/FriendRequests",
                "/User/#/AcceptFriend",
                "/User/#/DeclineFriend",
                "/User/#/BlockUser",
                "/User/#/Zoom",
                "/User/#/DeleteFriend",
                "/User/Friends",
                "/User/Search",
                "/User/OnlineSearch",
                "/User/#/AddFriend",
                "/Page/#",
                "/Page/#/DeletePage",
                "/Page",
                "/Page/Search",
                "/Event/Attended/#",
                "/Event/Friends",
                "/Event/Invites",
                "/Event/#/Attendees",
                "/Event/#/Pictures",
                "/Event/#/Comments",
                "/Event/Attending/#",
                "/Event/Search",
                "/Event/#",
                "/Event/#/Join",
                "/Message/Compose/#",
                "/Message",
                "/Message/#/View/#",
                "/Message/#/Delete",
                "/Message/Sent",
                "/Message/Trash",
                "/Photo/#/Picture/#/#",
                "/Photo/#/DeletePicture/#",
                "/Photo/CreateAlbum",
                "/Photo/Albums/#"
        };

        // done to avoid reapplying to duplicate urls
        List<String> checkedUrls = new ArrayList<String>();

        // Grab links
        Pattern pattern = Pattern.compile("<a href=\"(.*?)a>");
        // The matcher keeps scanning the original text even though val is reassigned below, so
        // every rewrite is found against the unchanged input.
        Matcher matcher = pattern.matcher(val);

        new SpannableString(Html.fromHtml(val).toString());

        while (matcher.find()) {
            String anchor = matcher.group(0);

            // link target between the first and last quote
            int hrefStart = anchor.indexOf("\"") + 1;
            int hrefEnd = anchor.lastIndexOf("\"");
            String href = anchor.substring(hrefStart, hrefEnd);

            // Only check the sub string up to the next " character
            String hrefPath = href.indexOf("\"") < 0 ? href : href.substring(0, href.indexOf("\""));

            int textStart = anchor.indexOf(">") + 1;
            int textEnd = anchor.indexOf("<", textStart);
            String linkText = anchor.substring(textStart, textEnd);
            linkText = Html.fromHtml(linkText).toString();

            // check for local links
            if (hrefPath.startsWith("/")) {
                // check for checked urls
                if (checkedUrls.contains(hrefPath)) {
                    // val.replace already rewrote every anchor with this path the first time it
                    // was seen, so later anchors with the same path are skipped.
                    continue;
                } else {
                    checkedUrls.add(hrefPath);
                }

                // check for mobile url support
                boolean isMobileUrl = false;
                for (String urlMatch : urls) {
                    // Each digit run becomes one "#", so "/User/42/Feed" becomes "/User/#/Feed"
                    // and matches the template.
                    String replace = hrefPath.replaceAll("\\d+", "\\#");
                    if (replace.equals(urlMatch)) {
                        isMobileUrl = true;
                        // The closing quote is included, so rewriting "/User" leaves longer
                        // hrefs that begin with "/User" untouched.
                        val = val.replace("<a href=\"".concat(hrefPath).concat("\""), "<a href=\"http://m.portal.example".concat(hrefPath).concat("\""));
                        break;
                    }
                }

                // if not a mobile url replace with non-mobile url
                if (!isMobileUrl) {
                    // A path that fits no template, such as "/Help", gets the second host prefix
                    // instead.
                    val = val.replace("<a href=\"".concat(hrefPath).concat("\""), "<a href=\"http://www.portal.example".concat(hrefPath).concat("\""));
                }
            }
        }

        return val;
    }
}
