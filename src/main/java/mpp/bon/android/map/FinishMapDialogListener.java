/*
 * Dialog button handler that finishes the activity held by a MapImageUrlTask, closing the map
 * after that task's error dialog.
 */
package mpp.bon.android.map;

import android.content.DialogInterface;

class FinishMapDialogListener implements DialogInterface.OnClickListener {

  final MapImageUrlTask task;

  FinishMapDialogListener(MapImageUrlTask mapImageUrlTask) {
    this.task = mapImageUrlTask;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    task.activity.finish();
  }

}
