package app.util;

import android.view.View;

/**
 * Empty OnClickListener that intercepts and discards click events
 */
final class NoOpClickListener implements View.OnClickListener {

    /**
     * Setting any click listener makes the view clickable, so taps stop here.
     */
    @Override
    public void onClick(View v) {

    }

}
