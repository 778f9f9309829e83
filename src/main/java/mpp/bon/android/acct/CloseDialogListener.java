/*
 * Dialog click listener that finishes the given AccountActivity on any button, used for the
 * existing-account notice.
 */
package mpp.bon.android.acct;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener
{
    final AccountActivity activity;
    CloseDialogListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
