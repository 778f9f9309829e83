/*
 * Dialog button handler that turns location use on in the given preferences editor and marks the
 * choice as made. It commits the change, then restarts the event activity by finishing it and
 * starting it again with its own intent.
 */
package mpp.bon.android.event;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import chat.android.BON;
import chat.android.R;

class LocationEnableClickListener implements DialogInterface.OnClickListener
{
    final SharedPreferences.Editor editor;
    final EventActivity activity;

    LocationEnableClickListener(EventActivity activity, SharedPreferences.Editor editor)
    {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // this will place us right back in the event activity, with locations enabled.
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // commit writes synchronously, so the restarted activity reads the new values.
        editor.commit();
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
};
