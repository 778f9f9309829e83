/*
 * Builds a map image URL for the activity's event on a background thread and hands it to a
 * MapHtmlLoader on the UI thread. When the event has more than one waypoint it asks for a
 * route-path map. Otherwise a distinct ending location gives a two-point route map, and anything
 * else gives a single-point map at the start. Any exception while building the URL shows an error
 * dialog that closes the activity. It also sends a crash report holding whatever coordinates were
 * gathered.
 */
package mpp.bon.android.map;

import android.webkit.WebView;

import chat.android.BON;
import app.android.json.JSONEventLocationItem;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.ReportDialogs;
import app.util.MapLinks;

import org.json.JSONObject;

class MapImageUrlTask implements Runnable {

  final MapActivity activity;
  final WebView webView;

  MapImageUrlTask(MapActivity activity, WebView webView) {
    this.activity = activity;
    this.webView = webView;
  }


    @Override
    public void run() {

        String latiLongiFrom = null;
        String latiLongiTo = null;

        String mapUrl;

        try {
            // A missing starting location falls back to the event's location.
            JSONEventLocationItem from = activity.event.getStartingLocation() != null ? activity.event.getStartingLocation() : activity.event.getLocation();
            latiLongiFrom = from.getLatitude() + "," + from.getLongitude();

            // An ending location equal to the start counts as no destination, so a round trip gets
            // a single-point map unless waypoints exist.
            if (activity.event.getEndingLocation() != null && !activity.event.getEndingLocation().equals(activity.event.getStartingLocation())) {
                latiLongiTo = activity.event.getEndingLocation().getLatitude() + "," + activity.event.getEndingLocation().getLongitude();
            }

            // A single waypoint is not enough for a path; it falls through to the route or point
            // map.
            if (activity.event.getWaypoints() != null && activity.event.getWaypoints().size() > 1) {
                mapUrl = MapLinks.getRoutePathMapUrl(latiLongiFrom, latiLongiTo, activity.event.getWaypoints());
            } else {
                mapUrl = latiLongiTo != null && latiLongiTo.length() > 1 ? MapLinks.getRouteMapUrl(latiLongiFrom, latiLongiTo) : MapLinks.staticMapUrl(latiLongiFrom);
            }
        } catch (Exception ex) {
            ReportDialogs.showErrorDialog(
                activity,
                "An error has occurred while accessing the map. Please try again later.",
                new FinishMapDialogListener(this)
            );
            JSONObject data = new JSONObject();
            try {
                data.put("Task", "Map.OnCreate$1");
                data.put("event", activity.event == null ? "[null]" : activity.event);
                data.put("latiLongiFrom", latiLongiFrom == null ? "[null]" : latiLongiFrom);
                data.put("latiLongiTo", latiLongiTo == null ? "[null]" : latiLongiTo);
            } catch (Exception e0) {
            }

            BONErrorHandler.reportCrash(
                activity,
                Thread.currentThread(),
                new IllegalStateException(ex),
                data
            );
            // Returning here adds no size and loads no page, leaving the dialog to close the
            // screen.
            return;
        }

        // The image is square at half the screen width: a 1080-pixel screen gives 540, adding
        // "&size=540x540". The "&" relies on the URL already having a query string.
        final int size = (int) (BON.getCurrentScreenWidth() * .5);

        mapUrl += "&size=" + size + "x" + size;

        // WebView must be driven from the UI thread, so page loading is posted there.
        activity.runOnUiThread(new MapHtmlLoader(this, mapUrl));
    }

}
