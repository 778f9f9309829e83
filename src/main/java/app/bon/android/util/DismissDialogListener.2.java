package app.bon.android.util;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed, since which is ignored.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
