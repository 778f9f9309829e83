/*
 * Base for the login tasks that run one authentication request and act on its answer. onPreExecute
 * shows the splash, or cancels the task when the activity is gone, and a subclass's doInBackground
 * returns the server response or the exception wrapped in a Result. onPostExecute reports
 * exceptions and retries or rejects bodies without a success flag. Otherwise it parses the body as
 * a JSONAuthItem and calls the matching callback on the login activity. On success it stores the
 * auth item, with the session cookie when one is found, and hands off to AuthenticateRunnable on a
 * new thread. Subclasses supply the request, the credentials, account saving and the copy used for
 * a retry.
 */
package mpp.bon.android.main;

import android.app.Activity;

import chat.android.BON;
import chat.android.R;
import chat.android.RetryableTask;
import app.android.json.JSONAuthItem;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.util.tls.Result;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

abstract class BONLoginActivity$NewAuthenticate extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * The login screen that every outcome callback and error message goes to.
     */
    final BONLoginActivity loginActivity;

    /**
     * Sent with the login request by subclasses, and carried into the copy a retry makes.
     */
    protected boolean remember=false;

    public BONLoginActivity$NewAuthenticate(BONLoginActivity parent, Activity activity){super(activity); loginActivity=parent;}
    /**
     * Copying constructor used when a retry builds a fresh task, so the remember flag survives the
     * retry.
     */
    public BONLoginActivity$NewAuthenticate(BONLoginActivity parent, BONLoginActivity$NewAuthenticate other){
        super(other);
        loginActivity=parent;
        remember=other.remember;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = getActivity();
        // With no activity the task is cancelled before any request is sent.
        if(activity != null)
            BONLoginActivity.showSplash(activity);
        else
            cancel(true);
    }

    @Override
    abstract protected Result<BONResponse> doInBackground(Void... params);

    /** Saves the logged-in account. */
    abstract protected void saveAccount(Activity activity);
    abstract protected String getLoginName();
    abstract protected String getLoginPassword();

    @Override
    protected void onPostExecute(Result<BONResponse> res) {
        Activity activity = getActivity();
        // Once the activity is gone the result is dropped without a message.
        if(activity == null) return;

        if(res.hasException()) {
            // The value may carry no response when the request itself threw; it is still passed so
            // the error details can say so.
            JSONObject details = getTaskDetailsForErr(res.getValue(), "PostExec$0");
            BONErrorHandler.reportCrash(activity, Thread.currentThread(), res.getException(), details);

            loginActivity.showLoginError(BON.getResString(R.string.dialog_login_fail_default));
            return;
        }

        BONResponse response = res.getValue();

        // This branch takes an OK HTTP answer whose body lacks the success flag. Every other
        // answer is parsed below, and a failure to parse lands in the catch.
        if(response.isHttpOk() && response.getBody() != null && !response.getBody().contains("success\":true")) {
            if (response.isLastErrorRetryable() && isTaskRetryable()) {
                // The retry is started when both the response and the task allow another attempt.
                // Otherwise the user sees the default failure message.
                retryTask(true);
            }
            else {
                // A crash is reported only when every error seen was retryable. It uses the
                // connection-reset exception if there was one, and a placeholder exception if not.
                if (response.hasOnlyRetryableErrors()) {
                    JSONObject details = getTaskDetailsForErr(response, "PostExec$1");
                    BONErrorHandler.reportCrash(activity, Thread.currentThread(), response.hasConnectionReset() ? response.getResetException() : new IllegalStateException("No err provided"), details);
                }
                loginActivity.showLoginError(BON.getResString(R.string.dialog_login_fail_default));
            }
        } else {
            try {
                JSONAuthItem ai = new JSONAuthItem(response.getBody());

                // The minimum versions are stored for every parsed answer, whatever its outcome.
                BON.storeMinVersions(ai.getVersionMinPrompt(), ai.getVersionMinAllow());
                // The flags are checked in order, deactivated, then blocked, then success, so only
                // the first one that matches decides the outcome.
                if (ai.isDeactivated()) { //Reactivate
                    loginActivity.onReactivateRequired(getLoginName(), getLoginPassword());
                }
                else if (ai.isBlocked()) { //Deactivated
                    loginActivity.onAccountDeactivated(getLoginName());
                }
                else if(ai.isSuccess()) {
                    BON.setAuthSuccess(true);
                    // Extracts the session cookie including its name. For example,
                    // "ASP.NET_SessionId=abc; path=/" gives "ASP.NET_SessionId=abc". Only the
                    // first Set-Cookie header that carries the name is read.
                    String sessionCookieName = "ASP.NET_SessionId";
                    String setCookieEquals = sessionCookieName + "=";
                    String setCookieDelim = ";";
                    String cookieVal = null;

                    for (Header header : response.getHeaders()) {
                        if (header.getName().equalsIgnoreCase("Set-Cookie") && header.getValue() != null && header.getValue().contains(setCookieEquals)) {
                            String val = header.getValue();
                            // The search for ';' starts at the cookie name, so attributes before
                            // the name are not what ends the cut.
                            cookieVal = val.contains(setCookieDelim) ? val.substring(val.indexOf(setCookieEquals), val.indexOf(setCookieDelim, val.indexOf(setCookieEquals))) : val.substring(val.indexOf(setCookieEquals));
                            break;
                        }
                    }

                    if (cookieVal == null) {
                        //try to find this header in the request
                        for (NameValuePair nvp : response.getRequest().getFormParams()) {
                            if (nvp.getName().equals("Cookie")) {
                                String val = nvp.getValue();
                                cookieVal = val.contains(setCookieDelim) ? val.substring(val.indexOf(setCookieEquals), val.indexOf(setCookieDelim, val.indexOf(setCookieEquals))) : val.substring(val.indexOf(setCookieEquals));
                                break;
                            }
                        }
                    }

                    // The session id is set only when a non-empty value was found. Otherwise the
                    // auth item keeps whatever id it had.
                    if (cookieVal != null && cookieVal.length() > 0) {
                        ai.setSessionId(cookieVal);
                    }

                    BON.setAuthItem(ai);
                    // The rest of the login work runs off the UI thread, given this task and the
                    // activity.
                    new Thread(new AuthenticateRunnable(this, activity)).start();
                }
                else {
                    String msg = BON.getResString(R.string.dialog_login_fail_default);
                    // Example: a summary holding "503" or "maintenance" gives the unavailable
                    // message. An empty error message or a summary of "No Error" gives the
                    // invalid-login message, and anything else gives the default.
                    if (response.getErrorSummary().contains("503") || response.getErrorSummary().contains("maintenance"))
                        msg = BON.getResString(R.string.dialog_login_fail_unavailable);
                    else if (response.getErrorMessage().length() == 0 || response.getErrorSummary().equals("No Error"))
                        msg = BON.getResString(R.string.dialog_login_fail_invalid);

                    // Nothing is reported here, so nulls are enough; only the chosen message is
                    // shown.
                    reportAuthFailure(null, null, null, null, false, msg);
                }
            } catch(Exception e) {
                // The crash is reported, and showLoginError gets the default message.
                reportAuthFailure(activity, response, e, "PostExec$2", true, BON.getResString(R.string.dialog_login_fail_default));
            }
        }
    }

    /**
     * Reports a crash only when shouldReport is set, with the tag prefixed "NewAuth.", then shows
     * msg. Subclasses may override this to change what the user sees.
     */
    protected void reportAuthFailure(Activity activity, BONResponse response, Exception e, String tag, boolean shouldReport, String msg){
        if (shouldReport) {
            JSONObject details = getTaskDetailsForErr(response, "NewAuth." + tag);
            BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException(e), details);
        }
        loginActivity.showLoginError(msg);
    }
}
