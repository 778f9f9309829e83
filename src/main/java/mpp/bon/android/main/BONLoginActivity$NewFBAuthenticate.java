package mpp.bon.android.main;

import android.app.Activity;

import chat.android.BON;
import chat.android.RetryableTask;
import mpp.bon.android.acct.AccountHelper;
import app.android.json.JSONAuthItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.util.tls.RequestState;
import app.util.tls.Result;
import mpp.util.venue.User;

import org.json.JSONObject;

/**
 * Logs in with a Facebook user and access token. The background step sends the user's Facebook id
 * and the token. onPostExecute first checks for a Facebook user with no account and, in that case,
 * hands the user and token to onFacebookLoginRequired; every other answer takes the shared
 * handling. Failures are only reported, never shown as a message, and error details carry a
 * "NewFBAuth." tag prefix and the Facebook id.
 */
public class BONLoginActivity$NewFBAuthenticate extends BONLoginActivity$NewAuthenticate {
    final BONLoginActivity parentActivity;
    User user; String token;

    public BONLoginActivity$NewFBAuthenticate(BONLoginActivity parent, Activity activity, User user, String token){
        super(parent, activity);
        parentActivity=parent; this.user = user; this.token=token;
    }
    public BONLoginActivity$NewFBAuthenticate(BONLoginActivity parent, BONLoginActivity$NewFBAuthenticate other){
        super(parent, other); parentActivity=parent;
        user = other.user; token=other.token;
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... params) {
        Result<BONResponse> res;
        try {
            res = new Result<>(ApiRequests.loginWithFacebook(user.getId(), token));
        } catch (Exception e){
            res = new Result<>(e);
        }
        return res;
    }

    @Override
    protected void onPostExecute(Result<BONResponse> res){
        BONResponse response=res.getValue();
        try {
            JSONAuthItem ai = new JSONAuthItem(response.getBody());

            // Neither a success nor a known Facebook account means the linking flow takes over.
            // The shared handling, with its retry and error message, is skipped.
            if (!ai.isSuccess() && !ai.isFacebookExists()) {
                parentActivity.onFacebookLoginRequired(user, token);
                return;
            }
        } catch(Exception e) {}

        super.onPostExecute(res);
    }

    protected String getLoginName() {
        // With no user the login name is null.
        return user == null ? null : user.getEmail();
    }
    protected String getLoginPassword() {
        // No password exists for this login, so onReactivateRequired receives null.
        return null;
    }

    @Override
    protected void saveAccount(Activity activity) {
        // The email saved is the one held by BON, not the one on the Facebook user.
        AccountHelper.addFacebookAccount(activity, BON.getEmail(), user.getId(), token);
    }

    /**
     * Override: no login error message is shown. A crash is reported only when shouldReport is
     * set, so a plain rejected login shows nothing to the user here.
     */
    protected void reportAuthFailure(Activity activity, BONResponse response, Exception e, String tag, boolean shouldReport, String msg){
        if (shouldReport) {
            JSONObject details = getTaskDetailsForErr(response, "NewAuth." + tag);
            BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(e), details);
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState requestState, String tag) {
        // Tags nest. For example, reportAuthFailure with "PostExec$2" yields
        // "NewFBAuth.NewAuth.PostExec$2".
        JSONObject json = super.getTaskDetailsForErr(requestState, "NewFBAuth." + tag);
        try {
            // A failure to add the id, such as a null user, is ignored, and the details are still
            // returned.
            json.put("fbId", user.getId());
        } catch(Exception e) { }
        return json;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        return new BONLoginActivity$NewFBAuthenticate(parentActivity, this);
    }

}
