/*
 * Login screen base that the login tasks report back to. onCreate reads whether the screen opened
 * for a logout, which also logs out of Facebook and makes SplashPage skip auto-login, and loads
 * the Facebook and Google account lists. showLogin builds the form, and the one-time setup runs
 * only while the static loginFormShown flag is clear. That setup covers the user name prefill, the
 * logout interstitial and the crash-file handling. showSplash swaps in the splash layout and
 * clears that flag. Subclasses implement the outcome callbacks that the tasks call.
 */
package mpp.bon.android.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import chat.android.BON;
import chat.android.LogoutReason;
import chat.android.R;
import app.bon.android.util.AdLoader;
import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.DialogUtil;
import app.bon.android.util.PrefsNameHelper;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.util.model.activity.FBFragmentActivity;
import app.util.LoadingIndicator;
import mpp.util.venue.User;

import org.json.JSONObject;

public abstract class BONLoginActivity extends FBFragmentActivity {
    /**
     * Static, so it is shared by every instance. showLogin sets it and showSplash clears it, so
     * the one-time form setup runs once for each trip from splash back to the form.
     */
    static boolean loginFormShown=false;
    /**
     * Loaded in onCreate and used only to confirm a Facebook account name before prefilling it.
     */
    private Account[] googleAccounts;
    private Account[] fbAccounts;
    AccountManager accountManager;
    protected LoadingIndicator loadingIndicator;
    /**
     * Taken from the launching intent. SplashPage skips auto-login while it is set.
     */
    protected boolean loggingOut;
    protected LogoutReason logoutReason;
    /** Set when a Facebook sign-in found no linked account. */
    protected boolean fbAccountUnlinked;
    /** Login tasks started by this screen. */
    final PendingTasks async = new PendingTasks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loggingOut = getIntent().getBooleanExtra(BON.getResString(R.string.bundle_loggingOut), false);
        if (loggingOut) logoutFacebook();

        accountManager = AccountManager.get(this);
        fbAccounts = getFbHelper().getAccounts(accountManager);
        googleAccounts = accountManager.getAccountsByType("com.google");
    }

    @Override
    protected void onDestroy() {
        com.google.android.gcm.GCMRegistrar.onDestroy(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu_auth, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_about:
                ReportDialogs.showAboutDialog(this);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    protected void loginWithCredentials(String username, String password){
        // Logins started here always ask to be remembered. The task is tracked in async before it
        // runs.
        async.add(new BONLoginActivity$NewBONAuthenticate(this, this, username, password, true)).execute();
    }

    protected void initFacebook(){
        getFbHelper().initialize(new FacebookLoginCallback(this));
    }

    /**
     * Signs in through Facebook; FacebookLoginCallback receives the outcome.
     */
    protected void startFacebookLogin(){
        // The callback is registered first so that the outcome of login() reaches
        // FacebookLoginCallback.
        initFacebook();
        getFbHelper().login();
    }

    public void showLoginSpinner(Activity activity) {
        // Both spinner methods do nothing until showLogin has created the indicator.
        if (loadingIndicator != null) loadingIndicator.show(activity);
    }

    public void hideProgress() {
        if (loadingIndicator != null) loadingIndicator.hide();
    }

    /** Stops waiting on a login that is no longer pending. */
    protected void clearPendingLogin() {
        hideProgress();
    }

    /**
     * After a failed or declined login: drops the session but keeps the last user name, and shows
     * the login form again.
     */
    protected void clearLoginState() {
        clearPendingLogin();
        AuthHelper.logout(false);
        showLoginWithLastUser();
    }

    protected boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Records that the tutorial of the current release was shown, under the key
     * BON.shouldShowTutorial reads.
     */
    protected void markTutorialShown() {
        SharedPreferences.Editor editor = getSharedPreferences(PrefsNameHelper.getPrefsName(this), MODE_PRIVATE).edit();
        // Marks every listed version that the version name starts with. Example: version name
        // "3.2.1" with list entries "3.2" and "3" sets both the "_3.2" key and the "_3" key.
        for (String v : BON.getStringArrayRes(R.array.tutorial_versions)) {
            if (BON.getVersionName().startsWith(v)) {
                editor.putBoolean(BON.getResString(R.string.pref_tutorial_hasShown) + "_" + v, true);
            }
        }
        // apply writes the preferences asynchronously.
        editor.apply();
    }

    public void showLoginWithLastUser() {
        showLogin(BON.getEmail());
    }

    /**
     * logoutFacebook runs even when the activity is not resumed; only the layout work is skipped.
     */
    public void showLogin(String defaultUsername) {

        logoutFacebook();
        if (!isResumed()) return;
        // The layout is rebuilt on every call, so views and the loading indicator are created
        // again each time.
        setContentView(R.layout.activity_auth);

        if(!loginFormShown) {
            loginFormShown=true;
            //prefill the username field
            EditText editText = (EditText) findViewById(R.id.edttxt_auth_un);
            editText.setText(defaultUsername);
            // The first Facebook account is prefilled only when no default name was given. After
            // stripping all but ASCII letters and '|', its name must still have characters left,
            // and it must exactly equal a Google account name.
            if ((defaultUsername == null || defaultUsername.length() < 1) && fbAccounts != null && fbAccounts.length > 0) {
                Account fbAccount = fbAccounts[0];
                if (fbAccount.name.replaceAll("[^A-Z|a-z]", "").length() > 0) {
                    for (Account acct : googleAccounts) {
                        if (fbAccount.name.equals(acct.name)) {
                            editText.setText(fbAccount.name);
                            break;
                        }
                    }
                }
            }
            if (loggingOut) {
                // A missing reason counts as an explicit logout. Only an explicit logout shows the
                // interstitial ad.
                logoutReason = getIntent().getSerializableExtra(BON.getResString(R.string.bundle_logout_reason)) == null ? LogoutReason.EXPLICIT_LOGOUT : (LogoutReason) getIntent().getSerializableExtra(BON.getResString(R.string.bundle_logout_reason));
                switch (logoutReason) {
                    case EXPLICIT_LOGOUT:
                        AdLoader.showInterstitialAd(this, BON.getPrimaryAd());
                        break;
                }
            }

            AnalyticsTracker.trackScreen("/Login");

            //if an error file exists, offer to report it when it is recent and send it if it has not been reported yet
            if (DialogUtil.fileExists(BON.getResString(R.string.fn_err))) {
                try {
                    long uncaughtExceptionTime = DialogUtil.getLong(BON.getResString(R.string.fn_err), BON.getResString(R.string.json_timestamp));
                    long now = (new Date()).getTime();
                    // Example: a crash recorded 45 seconds ago deletes the file and offers the
                    // report dialog. One recorded two minutes ago leaves the file in place.
                    if (now - uncaughtExceptionTime <= 60000L) {

                        DialogUtil.deleteFile(BON.getResString(R.string.fn_err));
                        ReportDialogs.showUncaughtExceptionDialog(this);

                    }
                } catch (Exception exception) {
                    //something went wrong reading the err file, nothing else to do here
                }

                try {
                    JSONObject err = DialogUtil.loadJson(BON.getResString(R.string.fn_err));
                    // getBoolean throws when the flag is missing. That exception, like any other
                    // here, is ignored and nothing is sent.
                    if (!err.getBoolean(BON.getResString(R.string.json_reported))) {
                        BONErrorHandler.sendJson(err, false);
                    }
                } catch (Exception exception) {
                }

            }
        }

        FrameLayout l = (FrameLayout) findViewById(R.id.fl_auth_mask);
        ImageView img = (ImageView) findViewById(R.id.iv_auth_mask);
        loadingIndicator = new LoadingIndicator(l, img);

        //copyright line with the current year
        TextView tv = (TextView) findViewById(R.id.tv_auth_copyright);
        tv.setText(BON.getResString(R.string.app_name) + " \u00A9 " + Calendar.getInstance().get(Calendar.YEAR));
    }

    public static void showSplash(Activity activity){
        // Clearing the flag makes the next showLogin run the one-time form setup again.
        loginFormShown=false;
        activity.setContentView(R.layout.activity_main);

        ImageView progress = (ImageView) activity.findViewById(R.id.iv_splash_loading);
        if (progress != null) {
            progress.setBackgroundResource(R.drawable.anim_spinner);
            // Starting the spinner animation is posted to the view's queue rather than done at
            // once.
            progress.post(new AnimationStarter(progress));
        }
    }

    public void hideSplashLoading(){
        ImageView progress = (ImageView) findViewById(R.id.iv_splash_loading);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * SplashPage passes null as msg.
     */
    protected abstract void showLoginError(String msg);
    protected abstract void onLoggedIn();
    /**
     * Facebook logins pass a null password, and SplashPage passes nulls when it used a token.
     */
    protected abstract void onReactivateRequired(String userName, String password);
    protected abstract void onFacebookLoginRequired(User fbUser, String fbAccessToken);
    protected abstract void onAccountDeactivated(String userName);
}
