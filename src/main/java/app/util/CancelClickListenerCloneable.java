/*
 * Click handler that cancels the dialog whose button was pressed. It is Cloneable, and its clone
 * comes from Object.clone, which makes a shallow copy.
 */
package app.util;

import android.content.DialogInterface;

final class CancelClickListenerCloneable implements DialogInterface.OnClickListener, Cloneable
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
    
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
    	return super.clone();
    }
}
