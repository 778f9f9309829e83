/*
 * Login screen for outside callers; it returns the outcome instead of entering the app. onCreate
 * shows the splash, marks BON data as loaded and starts an account login at once. A manual login
 * through doAuthenticate starts a LoginTask, and registration starts with request code 10. On
 * success, onLoginComplete puts the success flag, user id and auth token into the launching
 * intent, returns it as RESULT_OK and finishes.
 */
package mpp.bon.android.main;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;

/**
 * Login screen for other callers. The outcome goes back through onLoginComplete rather than into
 * the app.
 */
public class ExternalLoginActivity extends Activity {
    AccountManager accountManager;
    private SpinnerOverlay spinnerOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        accountManager = AccountManager.get(this);

        BON.setDataLoaded(true);

        TextView tv = (TextView) findViewById(R.id.tv_splash_copyright);
        if (tv != null)
            tv.setText(BON.getResString(R.string.app_name) + " \u00A9 " + Calendar.getInstance().get(Calendar.YEAR));

        // The stored-account login starts as soon as the screen is created.
        new AccountLoginTask(this, this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK answers are handled, and code 10 is the one doRegister uses. A failed
        // registration brings back the login form with the register-fail message.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case 10:
                    if(BON.isAuthSuccess()) {
                        onLoginComplete(true);
                    } else {
                        showAuthScreen();
                        ReportDialogs.showMessage(this, BON.getResString(R.string.dialog_register_fail));
                    }
                    break;
            }
        }
    }

    public void showSplash(Activity activity){
        activity.setContentView(R.layout.activity_main);

        ImageView progress = (ImageView) activity.findViewById(R.id.iv_splash_loading);
        if (progress != null) {
            progress.setBackgroundResource(R.drawable.anim_spinner);
            progress.post(new ExternalAnimationStarter(this, progress));
        }
    }

    public void doAuthenticate(View target){
        EditText un = (EditText) findViewById(R.id.edttxt_auth_un), pw = (EditText) findViewById(R.id.edttxt_auth_pw);
        if(un != null && pw != null){
            (new LoginTask(this, this, un.getText().toString(), pw.getText().toString())).execute();
            // The task already holds the password string, so clearing the field does not affect
            // the login.
            pw.setText(null);
            BON.hideSoftKeyboard(un.getWindowToken());
            BON.hideSoftKeyboard(pw.getWindowToken());
        }
    }
    public void doRegister(View target){ NavigationHelper.openFacebookRegister(this, null, null, true, 10); }
    /**
     * spinnerOverlay stays null until showAuthScreen has run.
     */
    public void doForgotPassword(View target){ AuthHelper.doForgotPassword(this, spinnerOverlay); }

    final void showAuthScreen() {
        setContentView(R.layout.activity_auth);

        Button btnFbManual = (Button) findViewById(R.id.btn_auth_fb_manual);
        // This screen hides the manual Facebook login button.
        btnFbManual.setVisibility(View.GONE);

        FrameLayout l = (FrameLayout) findViewById(R.id.fl_auth_mask);
        ImageView img = (ImageView) findViewById(R.id.iv_auth_mask);
        spinnerOverlay = new SpinnerOverlay(l, img);
    }

    void onLoginComplete(boolean success) {
        // The caller's own intent is returned as the result, with the extras added to it.
        Intent data = getIntent();
        data.putExtra(BON.getResString(R.string.bundle_success), success);
        if(success) {
            data.putExtra(BON.getResString(R.string.bundle_userId), BON.getSessionUserId());
            data.putExtra(BON.getResString(R.string.bundle_token), BON.getAuthToken());
        }

        setResult(RESULT_OK, data);
        finish();
    }
}
