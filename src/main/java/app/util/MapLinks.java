/*
 * Builds Google Static Maps and Maps links from location strings. getRoutePathMapUrl also calls
 * the Directions service over HTTP on the calling thread. It reads the first route's encoded
 * polyline and adds it as a path to a static map that has A and B markers.
 */
package app.util;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import chat.android.BON;
import chat.android.R;

public class MapLinks {

	public static String staticMapUrl(final String locationString) {

		// locationString is appended as given, so it must already be URL-ready.
		return BON.getResString(R.string.url_googlemaps_static) + "&sensor=true&markers=" + locationString;
	}

	public static String getRoutePathMapUrl(final String start, final String end, final List<String> wayPoints) {
		String waypointsValue = "";
		if (wayPoints != null && wayPoints.size() > 0) {
			for (final String wp : wayPoints) {
				waypointsValue += wp + "%7C";
			}
			// Drops the trailing "%7C", which is an encoded '|': ["a","b"] becomes "a%7Cb%7C" and
			// then "a%7Cb".
			waypointsValue = waypointsValue.substring(0, waypointsValue.length() - 3);
		}

		/* Add path */
		final String getMapUrl = BON.getResString(R.string.url_googlemaps_static) + "&sensor=true&markers=label:A%7C" + start + "&markers=label:B%7C" + end;

		final String getDirectionsUrl = BON.getResString(R.string.url_googlemaps_directions) + "origin=" + start + "&destination=" + end
				+ (waypointsValue != null && waypointsValue.length() > 0 ? "&waypoints=" + waypointsValue : "") + "&sensor=true&mode=driving";
		final HttpGet httpGet = new HttpGet(getDirectionsUrl);
		final HttpClient client = new DefaultHttpClient();
		try {
			final HttpResponse response = client.execute(httpGet);
			final String responseBody = ApiClient.readResponseBody(response);

			final JSONObject responseJson = new JSONObject(responseBody);
			// Only the first route is used; an empty routes array throws a JSONException, which is
			// rethrown.
			final JSONObject routesObject = responseJson.getJSONArray("routes").getJSONObject(0);
			final JSONObject overviewPolylineObject = routesObject.getJSONObject("overview_polyline");
			final String pathPoints = overviewPolylineObject.getString("points");

			return getMapUrl + "&path=enc:" + URLEncoder.encode(pathPoints);
		} catch (final Exception e) {
			// Checked failures such as IOException or JSONException reach the caller as they are,
			// although the method declares none.
			throw rethrowUnchecked(e);
		} finally {
			// Runs on both success and failure and releases the client's connections.
			client.getConnectionManager().shutdown();
		}
	}

	public static String getRouteMapUrl(final String start, final String end) {
		return getRoutePathMapUrl(start, end, null);
	}

	public static String getDirectionsMapUrl(final String address, final String latitude, final String longitude) {
		return "http://maps.google.com/maps?&daddr=" + address + " " + latitude + "," + longitude;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original throwable is thrown
		// while the compiler treats it as unchecked; the method never returns normally.
		throw (T) thrown;
	}

}
