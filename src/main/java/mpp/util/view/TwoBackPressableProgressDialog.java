/*
 * Progress dialog that, once made cancelable, needs two BACK presses within two seconds to cancel,
 * and shows a toast after the first press. setCancelable keeps the flag locally and turns off the
 * platform's own cancelling, so onKeyUp and onBackPressed decide.
 */
package mpp.util.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import app.util.UiHelper;

public class TwoBackPressableProgressDialog extends ProgressDialog
{
    boolean exiting=false;
    private boolean cancelable=false;
    private String toastText = "Press BACK again to exit";

    public TwoBackPressableProgressDialog(Context context)
    {
        super(context);
    }

    @Override public void onBackPressed()
    {
        if (cancelable) {
            cancel();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (!cancelable || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        if (exiting) {
            return super.onKeyUp(keyCode, event);
        }
        else {
            exiting = true;
            UiHelper.showBottomToast(this.getContext(), toastText);

            // The Handler is bound to the calling thread's looper and clears the flag after 2000
            // ms, so a slower second press starts over.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    exiting = false;
                }
            }, 2000);
        }
        return true;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Passing false to the superclass keeps the stock dialog from cancelling on its own.
        super.setCancelable(false);
    }

    public void setBackToastMessage(String message){
        toastText = message;
    }
}
