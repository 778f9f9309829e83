/*
 * Shows an event's map screen. The event comes from the launch intent and fills an address banner
 * whose text and icon open directions. A MapImageUrlTask thread is then started to build the map
 * image URL and load it into the WebView. With no event, or with both the location and the
 * starting location null, it instead shows an error dialog whose button finishes the activity,
 * sends a crash report, and starts no map task. The event field is read later by the listeners and
 * the task.
 */
package mpp.bon.android.map;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONEventItem;
import app.android.json.JSONEventLocationItem;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.BONActivity;

import org.json.JSONObject;

public class MapActivity extends BONActivity {

	JSONEventItem event;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);

		// getParcelableExtra returns null when the extra is absent; the check below handles that
		// case.
		event =  getIntent().getParcelableExtra(BON.getResString(R.string.bundle_event));

		AnalyticsTracker.trackScreen("/Map");

		WebView webMap = (WebView) findViewById(R.id.wv_map);

		Button btnDirections = (Button) findViewById(R.id.btn_map_directions);
		LinearLayout locationBanner = (LinearLayout) findViewById(R.id.ll_map_addr);
		TextView bannerAddr = (TextView) findViewById(R.id.tv_map_addr);
		ImageView iconDirections = (ImageView) findViewById(R.id.iv_map_addr_nav);
		RelativeLayout errorContainer = (RelativeLayout) findViewById(R.id.rl_map_overlay);

		// Only a missing event, or both locations null, counts as fatal here. A location that
		// exists but has an empty address still reaches the map task below.
		if(event == null || (event.getStartingLocation() == null && event.getLocation() == null)){
			ReportDialogs.showErrorDialog(
				this,
				"An error has occurred while accessing the map. Please try again later.",
				new FinishActivityListener(this)
			);
			JSONObject data = new JSONObject();
			// Failures while filling the report data are swallowed so the crash report below is
			// still sent.
			try{
				data.put("Task", "Map.OnCreate$0");
				data.put("event", event == null ? "[null]" : event);
			}catch(Exception e0){}

			BONErrorHandler.reportCrash(
				this,
				Thread.currentThread(),
				new IllegalStateException("no event or event location"),
				data
			);
		}
		else{

			boolean hasValidLocation =
				event.getLocation() != null &&
				event.getLocation().getAddress() != null &&
				event.getLocation().getAddress().length() > 0;
			boolean hasValidStartLocation =
				event.getStartingLocation() != null &&
				event.getStartingLocation().getAddress() != null &&
				event.getStartingLocation().getAddress().length() > 0;

			// With no usable address the overlay is shown and the banner and directions button are
			// hidden, but the map image task below still starts.
			if(!hasValidLocation && !hasValidStartLocation){

				errorContainer.setVisibility(View.VISIBLE);

				btnDirections.setVisibility(View.GONE);
				locationBanner.setVisibility(View.GONE);
			}
			else{
				// The banner uses the starting location when it has a street, otherwise the location.
				String addrString = "";
				JSONEventLocationItem where = hasValidStartLocation ? event.getStartingLocation() : event.getLocation();
				addrString += where.getAddress() != null ? where.getAddress() + "\n" : "";
				// A null region leaves the city's trailing ", " in place.
				addrString += where.getCity() != null ? where.getCity() + ", " : "";
				addrString += where.getRegion() != null ? where.getRegion().getName() : "";
				// For country code "US" the ZIP follows after a space, e.g. "1 Main St\nBoston,
				// Massachusetts 02101". Other countries add ", " plus the country object's string
				// form. A null country or country code adds nothing.
				addrString +=
					where.getCountry() != null ?
					where.getCountry().getIsoA2() != null ?
						where.getCountry().getIsoA2().equals("US") ?
							where.getZipCode() != null ? " " + where.getZipCode() : "" :
							", " + where.getCountry() :
					"" :
				"";

				errorContainer.setVisibility(View.GONE);

				locationBanner.setVisibility(View.VISIBLE);

				bannerAddr.setText(addrString);

				// One listener instance serves both the address text and the navigation icon.
				View.OnClickListener clickListenerDirections = new DirectionsClickListener(this);

				bannerAddr.setOnClickListener(clickListenerDirections);
				iconDirections.setOnClickListener(clickListenerDirections);

			}
			//we have the event and event's location
			new Thread(new MapImageUrlTask(this, webMap)).start();

		}
	}

	/**
	 * Closes the map screen; it takes the View a click callback receives and ignores it.
	 */
	public void doCloseMap(View v){
		MapActivity.this.finish();
	}
}
