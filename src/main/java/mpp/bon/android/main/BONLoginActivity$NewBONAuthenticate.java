/*
 * Logs in with a user name and password. onPreExecute records the user name as the current email.
 * The background step calls ApiRequests.loginBasic with the remember flag and wraps any exception
 * in a Result, so the base onPostExecute reports it. The same credentials go to AccountHelper when
 * the account is saved, and to the copy made for a retry.
 */
package mpp.bon.android.main;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import mpp.bon.android.acct.AccountHelper;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONResponse;
import app.util.tls.Result;

public class BONLoginActivity$NewBONAuthenticate extends BONLoginActivity$NewAuthenticate {
    final BONLoginActivity parentActivity;
    String username;

    String password;

    public BONLoginActivity$NewBONAuthenticate(BONLoginActivity parent, Activity activity, String username, String password){
        this(parent, activity, username, password, false);
    }
    public BONLoginActivity$NewBONAuthenticate(BONLoginActivity parent, Activity activity, String username, String password, boolean rememberMe){
        super(parent, activity);
        parentActivity=parent; this.username=username; this.password=password; remember=rememberMe;
    }

    /**
     * Copy used for a retry. The remember flag is copied by the base constructor.
     */
    public BONLoginActivity$NewBONAuthenticate(BONLoginActivity parent, BONLoginActivity$NewBONAuthenticate other){
        super(parent, other);
        parentActivity=parent;
        this.username=other.username;
        this.password=other.password;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The base cancels the task when the activity is gone; in that case the email is not
        // changed.
        if(!isCancelled()){
            BON.setEmail(username);
        }
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        Result<BONResponse> res;
        try {
            // Exceptions never leave doInBackground. They become the failed Result that
            // onPostExecute reports.
            res = new Result<>(ApiRequests.loginBasic(username, password, remember));
        } catch (Exception e){
            res = new Result<>(e);
        }
        return res;
    }

    @Override
    protected void saveAccount(Activity activity) {
        AccountHelper.addAccount(activity, username, password);
    }

    @Override
    protected String getLoginName() {
        return username;
    }
    @Override
    protected String getLoginPassword() {
        return password;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new BONLoginActivity$NewBONAuthenticate(parentActivity, this);
    }
}
