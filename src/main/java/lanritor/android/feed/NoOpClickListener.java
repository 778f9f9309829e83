/*
 * Dialog button handler with an empty onClick; the stored activity is never read.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    NoOpClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
