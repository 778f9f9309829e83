/*
 * Click handler that dismisses the clicked dialog, with no cancel step and no clone override.
 */
package app.util;

import android.content.DialogInterface;

final class DismissClickListenerPlain implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
