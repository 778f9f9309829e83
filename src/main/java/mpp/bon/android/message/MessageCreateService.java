/*
 * Sends one composed message to a list of recipients on a worker thread and records the outcome in
 * the sending database. onHandleIntent reads the message and credentials from the intent into
 * fields. It then repeats the bulk send request, narrowing unsentRecipients to the ids still
 * failing and re-authenticating before each retry. On success the stored message is marked sent;
 * on failure parseErrorType classifies the error and a notification carrying msgId is shown, while
 * exceptions go to retrySend, which counts down a stored resend budget and pings the push service
 * to refresh registration ids. Database rows are keyed by msgId, or by the JSON built from msgText
 * and recipients when msgId is -1, so those fields must be set before any status call.
 */
package mpp.bon.android.message;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.AuthHelper;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.ReportDialogs;
import app.bon.android.util.TransferDirection;
import app.bon.android.util.WebApi;
import mpp.bon.android.acct.AccountHelper;
import mpp.bon.android.website.SiteViewerActivity;
import app.android.json.JSONBulkResultItem;
import app.android.json.JSONPushResultLegacy;

import org.json.JSONObject;

public class MessageCreateService extends IntentService {
    private String key;
    /**
     * -1, the default when the extra is absent, means no stored row is known; every database call
     * then falls back to the JSON key.
     */
    private long msgId;
    private String msgText;
    private String regId;
    private MessageComposeActivity.RecipientsMap recipients;
    private String sessionId;
    /**
     * Success ids of each attempt, one list per attempt, used to prune unsentRecipients when a
     * response lists no ids, and included in crash reports.
     */
    private List<List<Long>> sentBatches;
    private String token;
    private List<Long> unsentRecipients;
    private long userId;
    private String hash = null;
    /**
     * Set only at construction, so the count is not reset between intents handled by the same
     * service instance; logErrorDetails reports it.
     */
    private int retryCount = 0;

    public MessageCreateService() {
        // The name passed to IntentService names its worker thread.
        super(BON.getResString(R.string.service_sendmsg_name));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            this.recipients = (MessageComposeActivity.RecipientsMap) intent.getParcelableExtra(BON.getResString(R.string.bundle_recipients));
            this.msgText = intent.getStringExtra(BON.getResString(R.string.bundle_msgText));
            this.key = intent.getStringExtra(BON.getResString(R.string.bundle_key));
            this.hash = intent.getStringExtra(BON.getResString(R.string.bundle_hash));
            this.regId = intent.getStringExtra(BON.getResString(R.string.bundle_regId));
            this.msgId = intent.getLongExtra(BON.getResString(R.string.bundle_id), -1L);
            this.userId = intent.getLongExtra(BON.getResString(R.string.auth_userId), -1L);
            this.token = intent.getStringExtra(BON.getResString(R.string.auth_token));
            this.sessionId = intent.getStringExtra(BON.getResString(R.string.auth_sessionId));
            RecipientListFilter response = null;
            JSONBulkResultItem jsonResult = null;
            try {
                // The ids are copied into a new list, so later narrowing changes only this list.
                this.unsentRecipients = new ArrayList();
                this.sentBatches = new ArrayList();
                for (Long id : this.recipients.getRecipientIds()) {
                    this.unsentRecipients.add(id);
                }
                int retryAgain = 0;
                // Default tap target for a failure notification; only HIGH_RISK and the no-sending
                // cases replace it.
                Intent returnIntent = new Intent(this, MessageNotifActivity.class);
                do {
                    // The first attempt uses the credentials as given; each retry re-authenticates
                    // first.
                    if (retryAgain != 0) {
                        AuthHelper.authenticate(this, this.userId, this.token, false);
                    }
                    // A null or empty regId extra falls back to the app's stored GCM token, which
                    // retrySend updates after a successful ping. Sender id, token and session
                    // prefer the app's live session over the intent extras.
                    response = new RecipientListFilter(this, ApiRequests.sendMessageToUsers(this.unsentRecipients, this.msgText, this.key, this.hash, (this.regId == null || this.regId.equals("")) ? BON.getGcmToken() : this.regId, getSenderId(), getSenderToken(), getSenderSession()));
                    try {
                        // An unparsable body ends the loop with jsonResult null and a TIMEOUT
                        // status; the failure branch below then builds an empty result.
                        jsonResult = new JSONBulkResultItem(response.getResponseBody());
                    } catch (Exception e) {
                        logError(new IllegalStateException(e), response, "PORBLEM$0");
                        reportStatus(ErrorCode.TIMEOUT);
                        jsonResult = null;
                        break;
                    }
                    this.sentBatches.add(jsonResult.getSuccessIds());
                    // When the server listed any ids, the still-failing ones become the next
                    // attempt's list. Otherwise ids confirmed in earlier batches are removed:
                    // unsent [1, 2, 3] with a prior batch [2] leaves [1, 3].
                    if (jsonResult.getFailedIds().size() > 0 || jsonResult.getSuccessIds().size() > 0) {
                        this.unsentRecipients = jsonResult.getFailedIds();
                    } else {
                        for (List<Long> batch : this.sentBatches) {
                            for (Long sentId : batch) {
                                // Walking backwards keeps the remaining indexes valid while items
                                // are removed.
                                for (int j = this.unsentRecipients.size() - 1; j >= 0; j--) {
                                    // equals compares the Long values; == alone would match only
                                    // the same boxed object.
                                    if (this.unsentRecipients.get(j) == sentId || this.unsentRecipients.get(j).equals(sentId)) {
                                        this.unsentRecipients.remove(j);
                                    }
                                }
                            }
                        }
                    }
                    // retryAgain changes only on failure. Retries need a retryable response and
                    // retryCount below def_num_retries, checked before the increment. With
                    // def_num_retries = 3, at most 3 retries follow the first attempt.
                    if (!jsonResult.getSuccess()) {
                        retryAgain = (response.isRetryable() && this.retryCount++ < BON.getIntegerRes(R.integer.def_num_retries)) ? 1 : 0;
                    }
                } while (retryAgain != 0 && this.unsentRecipients.size() > 0);
                // Reached when parsing failed or the final attempt reported failure.
                if (jsonResult == null || !jsonResult.getSuccess()) {
                    // unparsed stops reportStatus below from replacing the TIMEOUT status already
                    // recorded.
                    boolean unparsed = jsonResult == null;
                    if (jsonResult == null) {
                        // An object built from null JSON lets the error and id checks below run.
                        jsonResult = new JSONBulkResultItem((JSONObject) null);
                    }
                    // With no error text in the body, the response's own error message is used for
                    // classification.
                    if (jsonResult.getError() == null || jsonResult.getError().length() == 0) {
                        jsonResult.setError(response.getErrorMessage());
                    }
                    String message;
                    String description;
                    // No recipient succeeded in the final result, so the error alone decides the
                    // notification.
                    if (jsonResult.getSuccessIds() == null || jsonResult.getSuccessIds().size() <= 0) {
                        ErrorCode code = parseErrorType(jsonResult.getError());
                        if (!unparsed) {
                            reportStatus(code);
                        }
                        switch (code) {
                            case CAPTCHA:
                                // A captcha error forces a push ping even when the resend budget
                                // is spent, and ends without a notification.
                                retrySend(true);
                                return;
                            case HIGH_RISK:
                                message = "Your message cannot be sent without additional validation";
                                description = "Click here to validate your account";
                                returnIntent = new Intent(this, SiteViewerActivity.class);
                                // Tapping opens the validation page in the in-app site viewer
                                // instead of the notification activity.
                                returnIntent.putExtra(BON.getResString(R.string.bundle_site_url), BON.getResString(R.string.url_mbon_sms_validate));
                                break;
                            case BAD_HTML:
                                message = "Your message contained bad html";
                                description = "Click here to revise and try again";
                                break;
                            case TOO_LONG:
                                message = "Your message was too long";
                                description = "Click here to revise and try again";
                                break;
                            case TOO_SHORT:
                                message = "Your message must not be blank";
                                description = "Click here to revise and try again";
                                break;
                            case MISSING_RECIPIENT:
                                message = "Your message must have at least one recipient";
                                description = "Click here to revise and try again";
                                break;
                            case NO_VALID_RECIPIENTS:
                            case NO_SENDING:
                                message = "Your message cannot be sent right now";
                                description = "Please try again later";
                                // An Intent with no component gives the notification no screen to
                                // open.
                                returnIntent = new Intent();
                                break;
                            case NO_USER:
                            case INVALID_LIST:
                                logError(null, response, "INVALID_LIST_OR_NO_USER");
                                message = "There was an error while sending your message";
                                description = "Click here to try again";
                                break;
                            default:
                                logError(null, response, "SOMETHING_ELSE");
                                message = "There was an error while sending your message";
                                description = "Click here to try again";
                                break;
                        }
                    } else {
                        // Some ids in the final result succeeded, so only the rest need resending.
                        message = "Some recipients were undeliverable";
                        description = "Click to resend to those recipients";
                        // The returned id replaces msgId, so the notification opens the record
                        // that splitPartialRecipients returned.
                        this.msgId = BON.getSendingDbHelper().splitPartialRecipients(this.msgId, jsonResult.getSuccessIds());
                    }
                    // Every failure notification carries msgId, which MessageNotifActivity reads
                    // back.
                    returnIntent.putExtra(BON.getResString(R.string.bundle_msgId), this.msgId);
                    // The notification id is the low 32 bits of the current time, so a later
                    // failure adds a notification instead of replacing an earlier one.
                    ReportDialogs.showNotificationWithFlag(this, "Message send failure", message, description, false, returnIntent, (int) System.currentTimeMillis(), TransferDirection.NONE, null, new long[]{0});
                    return;
                }
                // Full success: a stored message is marked sent by id; otherwise the row is found
                // by its JSON.
                if (this.msgId != -1) {
                    BON.getSendingDbHelper().markSent(this.msgId);
                    return;
                }
                // Built the same way as in retrySend and recordStatus, so all three address the
                // same row.
                String candidateJson = MessageComposeActivity.buildSendJson(this.msgText, this.recipients).toString();
                BON.getSendingDbHelper().markSentByJson(candidateJson);
            } catch (Exception e) {
                try {
                    retrySend(false);
                } catch (Exception retryEx) {
                    logError(retryEx, null, "CODE_ERR");
                    reportStatus(ErrorCode.CODE_ERROR);
                }
            }
        } catch (Exception e) {
            // Handles failures outside the send block, such as reading the intent extras, in the
            // same way.
            try {
                retrySend(false);
            } catch (Exception retryEx) {
                logError(retryEx, null, "CODE_ERROR");
                reportStatus(ErrorCode.CODE_ERROR);
            }
        }
    }

    /**
     * Spends one unit of the stored resend budget and pings the push service unless force is false
     * and the budget has reached 1. With def_num_retries 3, a stored 0 becomes 4 and pings, the
     * next calls store 3 and 2 and ping, then 1 returns early, and the value stays 1 on every
     * later call.
     */
    private void retrySend(boolean force) {
        int retries;
        if (this.msgId != -1) {
            retries = BON.getSendingDbHelper().getResendById(this.msgId);
            if (retries < 1) {
                retries = BON.getIntegerRes(R.integer.def_num_retries) + 1;
            } else if (retries > 1) {
                retries--;
            }
            BON.getSendingDbHelper().setResendById(this.msgId, retries);
        } else {
            // With no stored id, the budget lives on the row matched by the message JSON.
            String candidateJson = MessageComposeActivity.buildSendJson(this.msgText, this.recipients).toString();
            retries = BON.getSendingDbHelper().getResendByJson(candidateJson);
            if (retries < 1) {
                retries = BON.getIntegerRes(R.integer.def_num_retries) + 1;
            } else if (retries > 1) {
                retries--;
            }
            BON.getSendingDbHelper().setResendByJson(candidateJson, retries);
        }
        // force, used for captcha errors, pings even with an exhausted budget.
        if (!force && retries <= 1) {
            return;
        }
        JSONPushResultLegacy resObj = null;
        JSONObject ping = null;
        try {
            ping = WebApi.pingPush();
            // A null ping means no response; it is recorded as PING_TIMEOUT without a
            // notification.
            if (ping == null) {
                reportStatus(ErrorCode.PING_TIMEOUT);
                return;
            }
            resObj = new JSONPushResultLegacy(ping);
            if (resObj.isSuccess()) {
                // A non-empty canonical device id replaces the stored registration id.
                if (resObj.getCanonicalDeviceId() != null && resObj.getCanonicalDeviceId().length() > 0) {
                    BON.setRegistrationId(resObj.getCanonicalDeviceId());
                }
                // The new token is what onHandleIntent sends with when the intent has no regId.
                BON.setGcmToken(String.valueOf(resObj.getRegId()));
                return;
            }
            String message = "There was an error while sending your message";
            String description = "Click here to try again";
            Intent intent = new Intent(this, MessageNotifActivity.class);
            intent.putExtra(BON.getResString(R.string.bundle_msgId), this.msgId);
            // Only ping failures with error text notify the user; the email case shows account
            // guidance and gives the notification no screen to open.
            if (resObj.getError() != null && resObj.getError().length() > 0) {
                ErrorCode pingCode = parseErrorType(resObj.getError());
                switch (pingCode) {
                    case PING_INVALID_OR_MISSING_EMAIL:
                        message = "Unable to find Google email address.";
                        description = "Please ensure a Google address exists in the device's Account Manager and try again later.";
                        intent = new Intent();
                        break;
                    default:
                        break;
                }
                // GCM errors keep their raw text as the failure reason; other codes store their
                // enum code.
                recordStatus(pingCode == ErrorCode.PING_GCM_SOMETHING ? resObj.getError() : pingCode.getCode());
                ReportDialogs.showNotificationWithFlag(this, "Message send failure", message, description, false, intent, (int) System.currentTimeMillis(), TransferDirection.NONE, null, new long[]{0});
                return;
            }
            // A failed ping with no error text is recorded as PING_UNSPECIFIED, with no
            // notification.
            reportStatus(ErrorCode.PING_UNSPECIFIED);
        } catch (Exception ex) {
            // The raw ping and the parsed result go into the crash report; either may be null,
            // depending on where the exception arose.
            JSONObject details = new JSONObject();
            try {
                details.put("ping", ping == null ? "[null]" : ping);
                details.put("pong", resObj == null ? "[null]" : resObj);
            } catch (Exception ignored) {
            }
            logErrorDetails(ex, null, "CODE_ERR", details);
            reportStatus(ErrorCode.CODE_ERROR);
        }
    }

    private void reportStatus(ErrorCode code) {
        recordStatus(code.getCode());
    }

    /**
     * Stores a failure reason on the message row, by id when msgId is set and otherwise by the
     * message JSON.
     */
    private void recordStatus(String message) {
        if (this.msgId != -1) {
            BON.getSendingDbHelper().setFailureReasonById(this.msgId, message);
            return;
        }
        String candidateJson = MessageComposeActivity.buildSendJson(this.msgText, this.recipients).toString();
        BON.getSendingDbHelper().setFailureReasonByJson(candidateJson, message);
    }

    private void logError(Exception ex, BONResponse response, String errorCode) {
        logErrorDetails(ex, response, errorCode, null);
    }

    /**
     * Builds a crash report tagged MsgCreateSvc plus errorCode, holding the send state: retry
     * count, sent batches, unsent ids and recipients. When the response body mentions id_or_token,
     * it also adds user ids and token fingerprints from the intent, the live session and the
     * Android account, so mismatched credentials can be compared side by side.
     */
    private void logErrorDetails(Exception ex, BONResponse response, String errorCode, JSONObject extraDetails) {
        JSONObject data = BONErrorHandler.buildTaskErrorJson(response, "MsgCreateSvc." + errorCode);
        try {
            if (extraDetails != null) {
                data.put("otro", extraDetails);
            }
            data.put("NumRetries", this.retryCount);
            data.put("Sents", this.sentBatches);
            data.put("Unsent", this.unsentRecipients);
            data.put("Recips", this.recipients.toJson().toString());
            if (response != null && response.getResponseBody() != null && response.getResponseBody().contains("id_or_token")) {
                data.put("sendingUserId", this.userId);
                data.put("sendingToken", fingerprint(this.token));
                data.put("sendingSession", fingerprint(this.sessionId));
                data.put("bonuserId", BON.getSessionUserId());
                data.put("bontoken", fingerprint(BON.getAuthToken()));
                AccountManager acctManager = AccountManager.get(this);
                Account acct = AccountHelper.getOrMigrateAccount(this);
                String accUserId = acctManager.getUserData(acct, BON.getResString(R.string.auth_userId));
                String accToken = acctManager.getUserData(acct, BON.getResString(R.string.auth_token));
                data.put("accUserId", accUserId == null ? "[null]" : accUserId);
                data.put("accToken", fingerprint(accToken));
            }
        } catch (Exception jsonEx) {
            // If filling the report throws, the exception and the account objects are added
            // instead, inside their own guard, so the report is still sent.
            try {
                data.put("ee", jsonEx);
                data.put("am", AccountManager.get(this) == null ? "[null]" : AccountManager.get(this));
                data.put("acc", AccountHelper.getOrMigrateAccount(this) == null ? "[null]" : AccountHelper.getOrMigrateAccount(this));
            } catch (Exception e) {
            }
        }
        if (ex == null) {
            // reportCrash always receives a throwable, even when logError is called with null.
            ex = new IllegalStateException("Specific Exception Not Provided");
        }
        BONErrorHandler.reportCrash(this, Thread.currentThread(), ex, data);
    }

    // Reports only a fingerprint so credentials can be compared without exposing them.
    private static String fingerprint(String secret) {
        // Equal inputs give equal hex strings, but different inputs can share a hashCode.
        return secret == null ? "[null]" : Integer.toHexString(secret.hashCode());
    }

    /**
     * Classifies an error string by substring tests in a fixed order, so the first matching group
     * wins. Anything unmatched is UNSPECIFIED, as is a vau_ string containing message_ but none of
     * bad_html, too_short or too_long, even if it also contains captcha. s must not be null, since
     * contains is called on it directly.
     */
    final ErrorCode parseErrorType(String s) {
        ErrorCode result = ErrorCode.UNSPECIFIED;
        if (s.contains("vau_")) {
            if (s.contains("message_")) {
                if (s.contains("bad_html")) {
                    result = ErrorCode.BAD_HTML;
                } else if (s.contains("too_short")) {
                    result = ErrorCode.TOO_SHORT;
                } else if (s.contains("too_long")) {
                    result = ErrorCode.TOO_LONG;
                }
            } else if (s.contains("missing_recipient")) {
                result = ErrorCode.MISSING_RECIPIENT;
            } else if (s.contains("invalid_list")) {
                result = ErrorCode.INVALID_LIST;
            } else if (s.contains("no_sending")) {
                result = ErrorCode.NO_SENDING;
            } else if (s.contains("captcha")) {
                result = ErrorCode.CAPTCHA;
            } else if (s.contains("high_risk")) {
                result = ErrorCode.HIGH_RISK;
            } else if (s.contains("no_user")) {
                result = ErrorCode.NO_USER;
            }
        } else if (s.contains("invalid_or_missing_")) {
            if (s.contains("email")) {
                result = ErrorCode.PING_INVALID_OR_MISSING_EMAIL;
            } else if (s.contains("device_id")) {
                result = ErrorCode.PING_INVALID_OR_MISSING_DEVICE_ID;
            }
        } else if (s.contains("missing_")) {
            // Strings with invalid_or_missing_ also contain missing_, which is why that group is
            // tested before this one.
            if (s.contains("reg_id")) {
                result = ErrorCode.PING_MISSING_REG_ID;
            } else if (s.contains("device_id")) {
                result = ErrorCode.PING_MISSING_DEVICE_ID;
            } else if (s.contains("pong")) {
                result = ErrorCode.PING_MISSING_PONG;
            }
        } else if (s.contains("gcm:")) {
            // Every gcm: error maps to this single code; retrySend keeps the raw text for these.
            result = ErrorCode.PING_GCM_SOMETHING;
        } else if (s.contains("unexpected_error")) {
            result = ErrorCode.PING_UNEXPECTED_ERROR;
        }
        return result;
    }

    private String getSenderId() {
        // Uses the session user id when it is positive, else the intent's userId.
        return String.valueOf(BON.getSessionUserId() <= 0 ? this.userId : BON.getSessionUserId());
    }

    private String getSenderToken() {
        // A null or empty session token falls back to the intent's token.
        return (BON.getAuthToken() == null || BON.getAuthToken().length() == 0) ? this.token : BON.getAuthToken();
    }

    private String getSenderSession() {
        // A null or empty session id falls back to the intent's session id.
        return (BON.getSessionId() == null || BON.getSessionId().length() == 0) ? this.sessionId : BON.getSessionId();
    }
}
