/*
 * Click handler that dismisses the clicked dialog instead of canceling it, so the dialog's cancel
 * listener is not called. Clone defers to Object.clone.
 */
package app.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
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
}
