/*
 * Dialog button handler that closes the map activity, used by its missing-location error dialog.
 */
package mpp.bon.android.map;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

  final MapActivity activity;

  FinishActivityListener(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
