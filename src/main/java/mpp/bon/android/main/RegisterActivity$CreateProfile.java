/*
 * Signs up a new user in the background and turns the outcome into UI. onPreExecute samples device
 * location, and doInBackground calls the sign-up API with the collected form data. On success it
 * stores the session id and auth token, then sends the profile options as a second request.
 * handleRegistrationResult has three outcomes: it retries the task, shows validation or generic
 * error dialogs, or saves the new account and moves on to the next screen. Crash reports attach a
 * snapshot of the form through getTaskDetailsForErr. The copy constructor and createClone let
 * RetryableTask re-run the same sign-up with the same overlay and form data.
 */
package mpp.bon.android.main;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import chat.android.BON;
import chat.android.RetryableTask;
import mpp.bon.android.acct.AccountHelper;
import app.android.json.JSONAuthItem;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.LocationProvider;
import app.bon.android.util.NavigationHelper;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.SpinnerOverlay;
import app.util.tls.RequestState;
import app.util.tls.Result;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterActivity$CreateProfile extends RetryableTask<Integer, Result<BONResponse>> {
    /**
     * Soft reference, so the task does not keep the overlay alive; once it is cleared,
     * handleRegistrationResult does nothing.
     */
    private SoftReference<SpinnerOverlay> overlayRef;
    private RegisterFormData formData;
    final RegisterActivity registerActivity;
    /**
     * Stay 0.0 unless onPreExecute runs uncancelled with a live activity and reads them from the
     * location provider.
     */
    private double longitude;
    private double latitude;

    public RegisterActivity$CreateProfile(RegisterActivity registerActivity, Activity activity, SpinnerOverlay overlay, RegisterFormData formData) {
        super(activity);

        this.registerActivity = registerActivity;
        overlayRef = new SoftReference<SpinnerOverlay>(overlay);
        this.formData = formData;
    }

    /**
     * Retry clone that shares the overlay reference and the same formData object. Coordinates are
     * not copied; they are read again in onPreExecute.
     */
    public RegisterActivity$CreateProfile(RegisterActivity registerActivity, RegisterActivity$CreateProfile createRegisterTask) {
        super(createRegisterTask);

        this.registerActivity = registerActivity;
        overlayRef = createRegisterTask.overlayRef;
        formData = createRegisterTask.formData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!isCancelled()) {
            Activity activity = getActivity();

            if (activity != null) {
                LocationProvider lp = new LocationProvider(activity);

                longitude = lp.getLongitude();
                latitude = lp.getLatitude();
            }
        }
    }

    @Override
    protected Result<BONResponse> doInBackground(Void... voids) {
        super.doInBackground(voids);

        // When cancelled before starting, no request is made and the task returns null.
        boolean isCancelled = isCancelled();
        Result<BONResponse> result = null;

        try {
            if (!isCancelled) {
                // Birthdate is sent in its string form, or null when none was entered.
                String birthdate = formData.birthdate == null ? null : formData.birthdate.toString();
                BONResponse response = ApiRequests.signUp(formData.email, formData.password, formData.displayName, formData.male, birthdate, formData.birthdatePrivate, formData.countryId, formData.regionId, formData.city, formData.zip, formData.referralId, formData.fbId, formData.fbToken, latitude, longitude);

                result = new Result<BONResponse>(response);

                // Only an error-free sign-up goes on to store credentials and send the profile
                // options.
                if (!response.hasErrors()) {
                    JSONAuthItem authItem = new JSONAuthItem(response.getBody());
                    String sessionId = null;

                    // The session id comes from the first Set-Cookie header that carries it
                    for (Header h : response.getHeaders()) {
                        if (h.getName().equals("Set-Cookie") && h.getValue() != null && h.getValue().contains("ASP.NET_SessionId=")) {
                            String re = h.getValue();

                            // The substring keeps the cookie name up to the first semicolon after
                            // it. For example, "ASP.NET_SessionId=abc; path=/" gives
                            // "ASP.NET_SessionId=abc". A cookie with no later semicolon makes
                            // substring throw, and the catch turns that into an exception result.
                            sessionId = re.substring(re.indexOf("ASP.NET_SessionId="), re.indexOf(";", re.indexOf("ASP.NET_SessionId=")));
                            break;
                        }
                    }

                    // sessionId stays null when no Set-Cookie header carries the session cookie.
                    BON.setSessionId(sessionId);
                    BON.setAuthToken(authItem.getToken());

                    // The profile update reuses the sign-up reply body as its auth item. result
                    // still wraps the sign-up response, so a failed update is only reported and
                    // does not change what the user sees.
                    response = ApiRequests.updateProfile(new JSONAuthItem(result.getValue().getBody()), formData.single, formData.ownBike, formData.backseat, formData.rideWithOthers, formData.relatQualifierId);

                    // A body that contains "false" anywhere counts as a failed update. The report
                    // uses the response's own exception if it has one, else a placeholder.
                    if (response.hasErrors() || (response.getBody() != null) && response.getBody().contains("false")) {
                        JSONObject taskDetails = getTaskDetailsForErr(response, "CreateProfile.DiB$Profile");

                        BONErrorHandler.reportCrash(getActivity(), Thread.currentThread(), response.hasException() ? response.getException() : new IllegalStateException("No err provided"), taskDetails);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from either request becomes an exception result, which
            // handleRegistrationResult reports and shows as an error dialog.
            result = new Result<BONResponse>(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(Result<BONResponse> result) {
        handleRegistrationResult(result);
    }

    protected void handleRegistrationResult(Result<BONResponse> result) {
        // Nothing happens when the overlay was collected or the activity is gone. Otherwise the
        // cases are checked in this order: exception, error reply, success.
        if (overlayRef != null) {
            SpinnerOverlay overlay = overlayRef.get();
            Activity activity = getActivity();

            if (activity != null && overlay != null) {
                if (result.hasException()) {
                    JSONObject taskDetails = getTaskDetailsForErr(result.getValue(), "PostExec$0");
                    BONErrorHandler.reportCrash(activity, Thread.currentThread(), result.getException(), taskDetails);

                    ReportDialogs.showDialog(activity, "An error occurred while registering your account. You may need to try again later.", new CreateProfileExitListener(this, activity));
                } else {
                    BONResponse response = result.getValue();

                    if (response.hasErrors()) {
                        // A retryable error re-runs the task through retryTask while the task
                        // still allows retries. The overlay stays up during the retry.
                        if (response.isLastErrorRetryable() && isTaskRetryable()) {
                            retryTask(false);
                        } else {
                            // Only this error code is parsed for validation keys; every other
                            // error ends in the generic dialog.
                            if (response.getLastError().getErrorInfo().getCode() == 2147483517) {
                                // Validation failures arrive as a comma-separated list of codes
                                CreateProfileRetryListener retryListener = new CreateProfileRetryListener(this);
                                String errMsgs = response.getErrorMessage();
                                boolean invalidEmail = false;
                                boolean displayNameNotLongEnough = false;
                                boolean displayNameHasForbiddenWord = false;
                                boolean emailInUse = false;
                                boolean invalidDOB = false;
                                String errMsg = "";
                                String[] errMsgsArr = errMsgs.split(",");

                                // Unknown keys are ignored, and a repeated key just sets the same
                                // flag again.
                                for (String string : errMsgsArr) {
                                    if (string.equals("email_in_use"))
                                        emailInUse = true;
                                    else if (string.equals("invalid_email"))
                                        invalidEmail = true;
                                    else if (string.equals("invalid_displayname_length"))
                                        displayNameNotLongEnough = true;
                                    else if (string.equals("invalid_displayname_forbidden"))
                                        displayNameHasForbiddenWord = true;
                                    else if (string.equals("invalid_dob"))
                                        invalidDOB = true;
                                }

                                // email_in_use replaces every other message and switches the
                                // dialog to offer a return to login. Otherwise the messages stack:
                                // "invalid_email,invalid_dob" gives the email line, a blank line,
                                // then the age line.
                                if (emailInUse) {
                                    errMsg += "That Email is already in use. Please enter a different Email or return to the previous page to log in.";
                                } else {
                                    if (invalidEmail) {
                                        errMsg += "You must enter a valid Email\n\n";
                                    }

                                    if (displayNameNotLongEnough) {
                                        errMsg += "Display Name must contain at least 4 characters\n\n";
                                    }

                                    if (displayNameHasForbiddenWord) {
                                        errMsg += "The Display Name contains a forbidden word, please enter a different name\n\n";
                                    }

                                    if (invalidDOB) {
                                        errMsg += "You must be 18 years of age or older to use RoadCrew";
                                    }
                                }

                                // When no known key matched, errMsg is still empty, so
                                // non-production builds append the raw error summary.
                                if (errMsg.length() < 4 && !BON.isProduction()) {
                                    errMsg += "\n\n" + response.getErrorSummary();
                                }

                                // In this file the overlay is hidden only here, in the validation
                                // branch, before the retry dialog.
                                overlay.hide();

                                if (emailInUse) {
                                    ReportDialogs.showDialog(activity, "Invalid Signup", errMsg, "Return to Login", "Re-Enter Information", new CreateProfileDismissListener(this, activity), retryListener);
                                } else {
                                    ReportDialogs.showDialog(activity, "Invalid Signup", errMsg, retryListener);
                                }
                            } else {
                                // Retryable errors reach this point only when the task may no
                                // longer retry, and only then is a crash report filed before the
                                // generic dialog.
                                if (response.hasOnlyRetryableErrors()) {
                                    JSONObject taskDetails = getTaskDetailsForErr(result.getValue(), "PostExec$1");
                                    BONErrorHandler.reportCrash(activity, Thread.currentThread(), response.hasException() ? response.getException() : new IllegalStateException("No err provided"), taskDetails);
                                }

                                ReportDialogs.showDialog(activity, "An error occurred while registering your account. You may need to try again later.", new CreateProfileCloseListener(this, activity));
                            }
                        }
                    } else {
                        String sessionId = null;
                        JSONAuthItem sessionItem;

                        try {
                            sessionItem = new JSONAuthItem(response.getBody());
                            // The minimum versions are stored before the success check, so they
                            // are saved even when the reply reports failure.
                            BON.storeMinVersions(sessionItem.getVersionMinPrompt(), sessionItem.getVersionMinAllow());

                            if (sessionItem.isSuccess()) {
                                BON.setAuthSuccess(true);
                                // This loop repeats the cookie lookup from doInBackground on the
                                // same response.
                                Iterator<Header> iterator = response.getHeaders().iterator();

                                while (iterator.hasNext()) {
                                    Header h = iterator.next();

                                    if (h.getName().equals("Set-Cookie") && h.getValue() != null && h.getValue().contains("ASP.NET_SessionId=")) {
                                        String re = h.getValue();

                                        sessionId = re.substring(re.indexOf("ASP.NET_SessionId="), re.indexOf(";", re.indexOf("ASP.NET_SessionId=")));
                                        break;
                                    }
                                }

                                BON.setEmail(sessionItem.getEmail());
                                BON.setAuthItem(sessionItem);

                                // Saves the email and password as the account that
                                // AccountHelper.getOrMigrateAccount later finds in MainActivity.
                                AccountHelper.addAccount(activity, formData.email, formData.password);

                                // If data is already loaded, the caller gets RESULT_OK and this
                                // screen closes. Otherwise other screens are cleared by broadcast
                                // and the profile photo step opens.
                                if (BON.isDataLoaded()) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    BON.sendKillAllHistoryBroadcast();

                                    NavigationHelper.openProfilePhotoSignup(activity);
                                }
                            } else {
                                JSONObject taskDetails = getTaskDetailsForErr(result.getValue(), "PostExec$2");
                                BONErrorHandler.reportCrash(activity, Thread.currentThread(), new IllegalStateException("No err provided"), taskDetails);

                                String message = "An error occurred while registering your account. You may need to try again later.";

                                ReportDialogs.showDialog(activity, message, new CreateProfileBackListener(this, activity));
                            }
                        } catch (Exception e) {
                            // A parse failure or any other exception on the success path is
                            // reported with its cause and ends in an error dialog.
                            JSONObject taskDetails = getTaskDetailsForErr(result.getValue(), "PostExec$3");
                            BONErrorHandler.reportCrash(activity, Thread.currentThread(), e, taskDetails);

                            String message = "An error occurred while registering your account. You may need to try again later.";

                            ReportDialogs.showDialog(activity, message, new CreateProfileQuitListener(this, activity));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected JSONObject getTaskDetailsForErr(RequestState requestState, String location) {
        // The location becomes "Register" or "Register.<location>", for example
        // Register.PostExec$0. If attaching the form snapshot fails, the base details are still
        // returned.
        JSONObject registrationErr = super.getTaskDetailsForErr(requestState, "Register" + (location == null ? "" : "." + location));

        try {
            registrationErr.put("newUser", describeFormData());
        } catch (Exception e) {
        }

        return registrationErr;
    }

    /**
     * Holds the form fields for crash reports. The password and fbToken are not included.
     */
    private JSONObject describeFormData() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("email", formData.email);
        json.put("displayName", formData.displayName);
        json.put("male", formData.male);
        json.put("birthdate", formData.birthdate == null ? null : formData.birthdate.toString());
        json.put("birthdatePrivate", formData.birthdatePrivate);
        json.put("countryId", formData.countryId);
        json.put("regionId", formData.regionId);
        json.put("city", formData.city);
        json.put("zip", formData.zip);
        json.put("referralId", formData.referralId);
        json.put("fbId", formData.fbId);
        json.put("single", formData.single);
        json.put("ownBike", formData.ownBike);
        json.put("rideWithOthers", formData.rideWithOthers);
        json.put("backseat", formData.backseat);
        json.put("relatQualifierId", formData.relatQualifierId);

        return json;
    }

    @Override
    protected RetryableTask<Integer, Result<BONResponse>> createClone() {
        // RetryableTask calls this to get a fresh instance for each retry, since a task instance
        // cannot be executed twice.
        return new RegisterActivity$CreateProfile(registerActivity, this);
    }
}
