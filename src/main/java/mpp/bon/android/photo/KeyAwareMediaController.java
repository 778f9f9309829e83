package mpp.bon.android.photo;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/** Forwards back key events to the activity's onBackPressed before the normal key handling */
class KeyAwareMediaController extends MediaController {

    KeyAwareMediaController(final VideoActivity activity, final Context ctx) {
        super(ctx);
        this.activity = activity;
    }

    final VideoActivity activity;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back-key event, whether down or up, reaches onBackPressed. The event still goes on
        // to default handling afterwards.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            this.activity.onBackPressed();
        return super.dispatchKeyEvent(event);
    }
}
