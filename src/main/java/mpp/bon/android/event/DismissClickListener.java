/*
 * Dialog button handler whose click only dismisses the dialog it was pressed in, leaving the
 * surrounding activity as it is.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
    final EventActivity activity;

    DismissClickListener(EventActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
};
