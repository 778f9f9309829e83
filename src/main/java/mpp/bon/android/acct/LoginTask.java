/*
 * Runs a basic login in the background for AccountActivity and records the outcome in
 * AccountManager. Before starting, it switches the screen to the main layout with a splash, or
 * cancels if the activity is gone. The background step calls AuthHelper and reads the session
 * token and user id from BON. On success it adds or updates the account, stores the token and user
 * data, and finishes the activity with the account name. On failure it restores the sign-in form
 * and shows an error. Exceptions from the login are carried in the Result rather than thrown.
 */
package mpp.bon.android.acct;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.main.MainActivity;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.Crypto;
import app.bon.android.util.ReportDialogs;
import app.util.tls.Result;

class LoginTask extends AsyncTask<Void, Void, Result<Boolean>> {
    /**
     * Held strongly, while activityRef is a weak reference checked before any UI work;
     * AccountActivity passes itself for both.
     */
    final AccountActivity owner;
    WeakReference<Activity> activityRef;
    private String username;
    private String password;
    private String accountType;
    /**
     * Set by login on the background thread and read in handleLoginResult on the main thread
     * afterwards.
     */
    private String authToken;
    private long userId;

    public LoginTask(AccountActivity activity, Activity contextRef, String username, String password, String accountType)
    {
        super();
        this.owner = activity;
        this.activityRef = new WeakReference<Activity>(contextRef);
        this.username = username;
        this.password = password;
        this.accountType = accountType;
    }

    protected Result<Boolean> login(Void... params) {
        Result<Boolean> result;
        try {
            // Any exception, including network failures, becomes a Result that holds the
            // exception.
            AuthHelper.loginBasic(this.username, this.password);
            authToken = BON.getAuthToken();
            userId = BON.getSessionUserId();
            // Success is taken from BON.isAuthSuccess after the call, not from a return value.
            result = new Result<Boolean>(BON.isAuthSuccess());
        } catch(Exception e) {
            result = new Result<Boolean>(e);
        }
        return result;
    }

    @Override
    protected void onPreExecute()
    {
        // show the main layout and its splash spinner while logging in
        if (activityRef != null)
        {
            Activity context = activityRef.get();
            if (context != null)
            {
                owner.setContentView(R.layout.activity_main);
                MainActivity.showSplash(context);
            }
            else
            {
                // Cancelling before the background step starts means onPostExecute is not called,
                // so the form is not restored by handleLoginResult.
                cancel(true);
            }
        }
        else
        {
            cancel(true);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        return this.login(params);
    }

    protected void handleLoginResult(final Result<Boolean> result) {
        if (this.activityRef != null) {
            Activity context = this.activityRef.get();
            if (context != null) {
                // A Result that holds an exception, or a false value, goes to the failure branch.
                if (!result.hasException() && result.getValue()) {
                    Account account = new Account(this.username, this.accountType);
                    // Overwrites the field with the encrypted form, so the password stored below
                    // is never plain text.
                    password = Crypto.encrypt(this.username, this.password);
                    if (this.owner.isNewAccount) {
                        // Only a new account gets its auth token set here; the user data setters
                        // below run in both branches.
                        this.owner.accountManager.addAccountExplicitly(account, this.password, null);
                        this.owner.accountManager.setAuthToken(account,
                                BON.getResString(R.string.app_authenticator_type), this.userId + "OV=I=XseparatorX=I=VO" + this.authToken);
                    } else {
                        // For an existing account, only the password is changed here, and the auth
                        // token is not reset.
                        this.owner.accountManager.setPassword(account, this.password);
                    }

                    this.owner.accountManager.setUserData(account, BON.getResString(R.string.auth_token), this.authToken);
                    this.owner.accountManager.setUserData(account, BON.getResString(R.string.auth_userId), String.valueOf(userId));
                    Intent intent = new Intent();
                    intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, this.username);
                    // The token goes into the result only when the requested type matches the
                    // app's authenticator type, so a null type from the intent leaves it out. This
                    // is the raw session token, not the joined form given to setAuthToken.
                    if (this.owner.authTokenType != null && this.owner.authTokenType.equals
                            (BON.getResString(R.string.app_authenticator_type))) {
                        intent.putExtra(AccountManager.KEY_AUTHTOKEN, this.authToken);
                    }
                    // Hands the bundle to the AccountManager response that started the activity,
                    // which receives it when the activity finishes.
                    this.owner.setAccountAuthenticatorResult(intent.getExtras());
                    this.owner.setResult(Activity.RESULT_OK, intent);
                    this.owner.finish();
                } else {
                    // The form is rebuilt because onPreExecute replaced it with the main layout;
                    // setupViews refills the name field from the owner's username.
                    owner.setContentView(R.layout.activity_auth);
                    owner.setupViews();
                    //go back to login screen, and show error message.
                    ReportDialogs.showMessage(context, BON.getResString(R.string
                            .dialog_login_fail_default));
                }
            }
        }
    }

    @Override
    protected void onPostExecute(final Result<Boolean> result) {
        this.handleLoginResult(result);
    }
}
