/*
 * Click handler that turns on location use and restarts the hosting EventActivity on the page it
 * was showing. It saves both location preferences, puts the current page code into the activity's
 * own intent, then finishes the activity and starts that intent again.
 */
package mpp.bon.android.event.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.event.EventActivity;
import app.bon.android.util.PrefsNameHelper;

class LocationRefreshListener implements android.view.View.OnClickListener {
    final EventListAdapter2 adapter;

    LocationRefreshListener(EventListAdapter2 _adapter) {
        adapter = _adapter;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = adapter.getContext().getSharedPreferences(PrefsNameHelper.getDefaultPrefsName(),
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(BON.getResString(R.string.pref_useLocation), true);
        editor.putBoolean(BON.getResString(R.string.pref_useLocationSet), true);
        // commit writes synchronously, so the restarted activity reads the new values.
        editor.commit();

        // The activity's intent is taken before finish and reused, with its other extras kept. The
        // current page's code is added under the bundle_page key.
        Intent intent = ((Activity) adapter.getContext()).getIntent();
        intent.putExtra(BON.getResString(R.string.bundle_page),
                ((EventActivity) adapter.getContext()).getCurrentPage().getCode());
        ((Activity) adapter.getContext()).finish();

        adapter.getContext().startActivity(intent);
    }
}
