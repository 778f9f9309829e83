/*
 * Signs in at startup from what is stored, behind a splash. onPreExecute shows the splash and
 * schedules SplashRunnable. The background step waits one second and then tries, in order: the old
 * auth file when there is no account, the account's token and user id, its stored user name and
 * encrypted password, and then its Facebook id and token. The result is true only when BON reports
 * success and the account is neither blocked nor deactivated. onPostExecute sends that result to
 * onLoggedIn, onAccountDeactivated, onReactivateRequired or showLoginError, and reports exceptions
 * with a "SplashPage." tag.
 */
package mpp.bon.android.main;

import android.accounts.Account;
import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import mpp.bon.android.acct.AccountHelper;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.Crypto;
import app.bon.android.util.DialogUtil;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.json.JSONObject;

public class BONLoginActivity$SplashPage extends RetryableTask<Integer, Result<Boolean>>{

    /**
     * Set only when the stored-password path is taken, and passed to onReactivateRequired. Both
     * stay null when the token path was used.
     */
    private String username;
    private String password;
    final BONLoginActivity parentActivity;

    public BONLoginActivity$SplashPage(BONLoginActivity parent, Activity activity){
        super(activity);
        parentActivity=parent;
    }
    public BONLoginActivity$SplashPage(BONLoginActivity parent, BONLoginActivity$SplashPage other){
        super(other);
        parentActivity=parent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(!isCancelled()) {
            BONLoginActivity.showSplash(getActivity());

            Handler startDelay = new Handler();
            // SplashRunnable, given this task, is posted to run one second later on the thread
            // that called onPreExecute.
            startDelay.postDelayed(new SplashRunnable(this), 1000);
        }
    }

    @Override
    protected Result<Boolean> doInBackground(Void... params) {
        super.doInBackground();

        // A false result here takes the same routing in onPostExecute as a failed login.
        if(isCancelled() || parentActivity.loggingOut) return new Result<Boolean>(false);

        Result<Boolean> result;
        try {
            SystemClock.sleep(1000); //let's see the splash at least briefly!

            Account acct = AccountHelper.getOrMigrateAccount(getActivity());
            // With no account, an old auth file is tried once: its token and user id are used,
            // then the file is deleted. optLong gives 0 if the id is missing.
            if (acct == null) {
                JSONObject authJson = DialogUtil.loadJson(BON.getResString(R.string.fn_auth));
                if (authJson != null) {
                    String authToken = authJson.optString(BON.getResString(R.string.auth_token));
                    long userId = authJson.optLong(BON.getResString(R.string.auth_userId));
                    AuthHelper.authenticate(getActivity(), userId, authToken, true);

                    DialogUtil.deleteFile(BON.getResString(R.string.fn_auth));
                }
            } else {
                String authToken = parentActivity.accountManager.getUserData(acct, BON.getResString(R.string.auth_token));
                String userId = parentActivity.accountManager.getUserData(acct, BON.getResString(R.string.auth_userId));

                if (authToken != null && userId != null) {
                    // A user id that is not a number throws NumberFormatException; the outer catch
                    // turns it into a failed Result.
                    AuthHelper.authenticate(getActivity(), Long.parseLong(userId), authToken, true);
                }
                //otherwise try the stored username and password
                else {
                    username = acct.name;
                    password = parentActivity.accountManager.getPassword(acct);
                    if (username != null && password != null) {
                        // The stored password is encrypted with the username as key. It is kept
                        // decrypted, as reactivation logs in with it again.
                        password = Crypto.decrypt(username, password);
                        AuthHelper.loginBasic(username, password);
                    } else {
                        //failing to find either of those, maybe this is a facebook account?
                        String fbId = parentActivity.accountManager.getUserData(acct, BON.getResString(R.string.auth_fbId));
                        String fbAccessToken = parentActivity.accountManager.getUserData(acct, BON.getResString(R.string.auth_fbToken));
                        if (fbId != null && fbAccessToken != null) {
                            AuthHelper.loginFacebook(getActivity(), parentActivity.getFbHelper(), fbId, fbAccessToken);
                        }
                    }
                }

                // These calls run only on the account branch, after whichever login attempt was
                // made.
                BON.resumeSession();
                BON.pauseSession();
            }

            // All three conditions are read from BON state, not from the return value of the login
            // calls.
            result = new Result<>(BON.isAuthSuccess() && !BON.isBlocked() && !BON.isDeactivated());
        } catch(Exception ex){
            result = new Result<>(ex);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<Boolean> result) {
        Activity activity = getActivity();
        if(activity == null) return;

        if(result.hasException()){
            // No request state exists here, so null is passed.
            JSONObject details = getTaskDetailsForErr(null, "PostExec$0");
            BONErrorHandler.reportCrash(activity, Thread.currentThread(), result.getException(), details);
            parentActivity.showLoginError(null);
        } else {
            try{
                if(result.getValue()){
                    AccountHelper.syncAccountData(activity);
                    parentActivity.onLoggedIn();
                } else {
                    // Checked in this order. onReactivateRequired gets the stored user name and
                    // password, or nulls when the token path was used.
                    if(BON.isBlocked()){ //Deactivated
                        parentActivity.onAccountDeactivated(null);
                    } else if(BON.isDeactivated()){
                        parentActivity.onReactivateRequired(username, password);
                    } else {
                        parentActivity.showLoginError(null);
                    }
                }
            } catch(Exception ex){
                JSONObject details = getTaskDetailsForErr(null, "PostExec$1");
                // The boolean result is added to the details, and a failure to add it is ignored.
                try{details.put("res", result.getValue());}catch(Exception expJson){}
                BONErrorHandler.reportCrash(activity, Thread.currentThread(), ex, details);
                parentActivity.showLoginError(null);
            }
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState requestState, String tag) {
        // Prefixes the tag, for example "SplashPage.PostExec$0".
        return super.getTaskDetailsForErr(requestState, "SplashPage."+tag);
    }

    @Override
    protected RetryableTask<Integer, Result<Boolean>> createClone() {
        // Copy used for a retry. The user name and password are not copied, since the background
        // step sets them again.
        return new BONLoginActivity$SplashPage(parentActivity, this);
    }

}
