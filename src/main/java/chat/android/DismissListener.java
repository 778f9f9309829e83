/*
 * Dialog button handler that only closes the dialog it was clicked in, whichever button was
 * pressed.
 */
package chat.android;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick (final DialogInterface dialog, final int which) {
    dialog.dismiss();
  }
}
