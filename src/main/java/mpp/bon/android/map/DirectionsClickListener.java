/*
 * Click handler that opens directions to the map activity's event, reading the event from the
 * activity at click time.
 */
package mpp.bon.android.map;

import android.view.View;

import app.bon.android.util.NavigationHelper;

class DirectionsClickListener implements View.OnClickListener {

  final MapActivity activity;

  DirectionsClickListener(MapActivity activity) {
    this.activity = activity;
  }


    @Override
    public void onClick(View v) {
        NavigationHelper.openDirections(activity, activity.event);
    }

}
