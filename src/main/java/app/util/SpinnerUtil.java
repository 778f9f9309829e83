/*
 * Spinner and screen-shape helpers. getScreenOrientation classifies the display by comparing its
 * pixel width and height. fillSpinner and fillSpinnerFromCollection build a simple string adapter
 * from a List or a Collection and install it with the framework's dropdown layout.
 * setSpinnerListenerDeferred posts the listener assignment to the spinner's message queue through
 * SpinnerListenerSetter.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Collection;
import java.util.List;

public class SpinnerUtil {

	public static Orientation getScreenOrientation(Context context) {

		Orientation orientation = Orientation.NONE;

		// A null context yields NONE. Equal sides give SQUARE, 1080x1920 gives PORTRAIT and
		// 1920x1080 gives LANDSCAPE.
		if (context != null) {

			DisplayMetrics screen = context.getResources().getDisplayMetrics();

			orientation = (screen.widthPixels == screen.heightPixels)
					?
					Orientation.SQUARE
					:
					(screen.widthPixels > screen.heightPixels)
					?
					Orientation.LANDSCAPE
					:
					Orientation.PORTRAIT;

		}

		return orientation;

	}

	public static void fillSpinner(Context context, Spinner spinner, List<String> data) {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
				context, android.R.layout.simple_spinner_item, data);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);

	}

	public static void fillSpinnerFromCollection(Context context, Spinner spinner, Collection<String> data) {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
				context, android.R.layout.simple_spinner_item, data.toArray(new String[0]));

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);

	}

	public static void setSpinnerListenerDeferred(Spinner spinner, AdapterView.OnItemSelectedListener listener) {

		spinner.post(new SpinnerListenerSetter(
				spinner,
				listener
		));

	}

}
