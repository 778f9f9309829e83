package mpp.bon.android.main;

import android.content.DialogInterface;

class MainPairClickListener implements DialogInterface.OnClickListener
{
    final String message;
    final String title;
    final MainActivity activity;

    MainPairClickListener(MainActivity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }

    /**
     * Any button forwards the captured title and message to the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onFacebookAccountUnlinked(title, message);
    }
}
