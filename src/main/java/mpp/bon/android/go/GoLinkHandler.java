/*
 * Resolves an incoming link. handleGoLink asks the server to authenticate by login and event id
 * and gets back a typed URL, which routeGoLink parses by type and sends to a screen or a server
 * call. The context must be both an Activity and a LoginView, because results go back through
 * casts to each. This code runs off the UI thread, so dialogs are posted with runOnUiThread. Most
 * paths end with one LoginView call: setProgressVisible for routed links, or setDismissible when
 * login is needed or routing fails.
 */
package mpp.bon.android.go;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import chat.android.BON;
import chat.android.R;
import app.android.json.JSONUrlResultItem;
import mpp.bon.android.main.UnsupportedFeature;
import app.bon.android.util.ApiRequests;
import app.bon.android.util.BONErrorHandler;
import app.bon.android.util.BONResponse;
import app.bon.android.util.NavigationHelper;

import org.json.JSONObject;

public class GoLinkHandler {

	public static final String[] goHosts = new String[] {
		"gom.rideclub.example",
		"go.rideclub.example"
	};

	/**
	 * A server error, or a body that fails to parse, is reported as a crash under its own tag. It
	 * then ends with setDismissible(false), which posts the generic error dialog.
	 */
	public static void handleGoLink(Context context, String loginId, String eventId) {
		BONResponse data = ApiRequests.authenticateById(loginId, eventId);
		if (data.hasError()) {
			JSONObject errorOut = BONErrorHandler.buildReportJson(data, "HandleGoLink$0");
			Exception ex = data.hasException() ? new IllegalStateException(data.getException()) : new IllegalStateException(data.getErrorSummary());
			BONErrorHandler.reportCrash(context, Thread.currentThread(), ex, errorOut);
			((LoginView)context).setDismissible(false);
		}
		else {
			try {
				JSONUrlResultItem linkData = new JSONUrlResultItem(new JSONObject(data.getBody()));
				handleGoLinkData(context, linkData);
			}
			catch (Exception ex) {
				// Routing runs inside this try, so exceptions it throws are also caught here, such
				// as a feed comment URL that fails to parse.
				JSONObject errorOut = BONErrorHandler.buildReportJson(data, "HandleGoLink$1");
				BONErrorHandler.reportCrash(context, Thread.currentThread(), new IllegalStateException(ex), errorOut);
				((LoginView) context).setDismissible(false);
			}
		}
	}

	public static void handleGoLinkData(Context context, JSONUrlResultItem item) {
		// An absent or empty URL cannot be routed, so failure is reported instead.
		if (item != null && item.getUrl() != null && item.getUrl().length() > 0) {
			routeGoLink(context, item.getUrlType(), item.getUrl());
		}
		else {
			((LoginView)context).setDismissible(false);
		}
	}

	public static void routeGoLink(final Context context, String urlType, String url) {
		NotificationType type = null;
		UnsupportedFeature unsupportedType = null;
		EmailValidationErrorRunnable emailErrorRunnable = new EmailValidationErrorRunnable(context);

		type = NotificationType.fromWireName(urlType);
		// An actionable type with no successful login goes to setDismissible(true), which
		// continues through the splash page instead of routing.
		if (type.isActionable() && !BON.isAuthSuccess()) {
			((LoginView)context).setDismissible(true);
		}
		else {
			boolean readyToRoute = true;
			// The loop repeats only when a purchase or password case rewrites type to
			// SOMETHING_UNSUPPORTED and breaks. The next pass then opens the unsupported screen
			// with the feature saved in unsupportedType.
			do {

				switch (type) {
					case FRIEND_REQUEST: {
						NavigationHelper.openFriendRequests(context);
						((LoginView)context).setProgressVisible(false);
						return;
					}
					case NEW_MESSAGE: {
						try {
							// For a URL ending Message/12/View/34/56, path is 12/View/34/56 and
							// msgId is 12. Removing 12/View/ leaves 34/56, so instanceId is 34 and
							// senderId is 56.
							String path = url.substring(url.indexOf("Message/")).replace("Message/", "");
							long msgId = Long.parseLong(path.substring(0, path.indexOf("/")));
							String[] strParts = path.replace(msgId + "/View/", "").split("/");
							long instanceId = Long.parseLong(strParts[0]);
							long senderId = Long.parseLong(strParts[1]);

							// A zero or negative id is logged and the user lands on unread
							// messages instead. Parse failures take the same fallback in the
							// catch.
							if (msgId > 0 && instanceId > 0 && senderId > 0) {
								NavigationHelper.openMessageRead(context, msgId, instanceId, true, false, senderId);
							}
							else {
								logGoLinkError(
										context,
										null,
										new IllegalStateException("Bad messageId, instanceId, or senderId - m:" + msgId + " i:" + instanceId + " s:" + senderId),
										"NewMsg$0",
										url);

								NavigationHelper.openUnreadMessages(context);
							}
						}
						catch (Exception ex) {
							logGoLinkError(context, null, ex, "NewMsg$1", url);
							NavigationHelper.openUnreadMessages(context);
						}

						((LoginView)context).setProgressVisible(false);
						return;
					}
					case NEW_FEED_COMMENT_ACT:
					case NEW_FEED_CMNT_ACT:
					case NEW_FEED_COMMENT_OWN:
					case NEW_FEED_CMNT_OWN: {
						// For a URL ending User/5/Feed/9?x=1, path is 5/Feed/9?x=1, userId is 5,
						// feedPath is 9?x=1 and feedId is 9. This case has no catch of its own, so
						// a parse failure, such as no ? after the feed id, goes up to
						// handleGoLink's catch.
						String path = url.substring(url.indexOf("User/")).replace("User/", "");
						int userId = Integer.parseInt(path.substring(0, path.indexOf("/")));
						String feedPath = path.replace(userId + "/Feed/", "");
						int feedId = Integer.parseInt(feedPath.substring(0, feedPath.indexOf("?")));

						if (userId > 0 && feedId > 0) {
							NavigationHelper.viewComments(context, feedId, userId);
						}
						else {
							logGoLinkError(
									context,
									null,
									new IllegalStateException("Bad userId or feedId - u:" + userId + " f:" + feedId),
									"NewFeedComment$0",
									url);

							NavigationHelper.openUnreadMessages(context);
						}

						((LoginView)context).setProgressVisible(false);
						return;
					}
					case USER_JOIN:
					case VALIDATE_EMAIL: {
						String userId = null;
						String linkCode = null;
						String token = null;
						String eventId = null;
						String query = null;
						BONResponse response = null;

						try {
							// For a URL ending Login/7/Validate/abc?token=t1&eid=9, userId is 7
							// and linkCode is abc, the query becomes token=t1&eid=9, token is t1
							// and eventId is 9. With no ?, the whole remainder is the link code
							// and both optional values stay null.
							String path = url.substring(url.indexOf("Login/")).replace("Login/", "");
							userId = path.substring(0, path.indexOf("/"));

							query = path.replace(userId + "/Validate/", "");
							linkCode = query.contains("?") ? query.substring(0, query.indexOf("?")) : query;
							query = query.contains("?") ? query.replace(linkCode + "?", "") : null;

							// Searching the lowercased query finds the key in any case, and the
							// prefix removal below handles the token= and Token= spellings.
							if (query != null && query.toLowerCase().contains("token")) {
								token = query.substring(query.toLowerCase().indexOf("token="));
							}
							if (token != null && token.contains("&")) {
								token = token.substring(0, token.indexOf("&"));
							}
							token = token != null ? token.replace("token=", "").replace("Token=", "") : null;

							if (query != null && query.toLowerCase().contains("eid")) {
								eventId = query.substring(query.toLowerCase().indexOf("eid="));
							}
							if (eventId != null && eventId.contains("&")) {
								eventId = eventId.substring(0, eventId.indexOf("&"));
							}
							eventId = eventId != null ? eventId.replace("eid=", "").replace("eId=", "") : null;

							// This server call runs on the calling background thread. A transport
							// error, a body without success true, or any exception is logged under
							// its own tag and posts the error dialog.
							response = ApiRequests.validateEmail(userId, linkCode, token, eventId);
							if (response.hasError()) {
								logGoLinkError(context,
										response,
										(response.hasException() ? response.getException() : new IllegalStateException(response.getErrorSummary())),
										"Validate$0",
										url);

								((Activity)context).runOnUiThread(emailErrorRunnable);
							}
							else {
								JSONObject jsonBody = new JSONObject(response.getBody());
								// optBoolean defaults to false, so a missing success key counts as
								// a failure.
								if (jsonBody.optBoolean("success", false) == true) {
									((LoginView)context).setProgressVisible(true);
									((Activity)context).runOnUiThread(new EmailValidatedRunnable(context));
									// Returning here skips the setProgressVisible(false) below,
									// which in GoActivity would finish the screen while the posted
									// dialog is still waiting.
									return;
								}
								else {
									logGoLinkError(context,
											response,
											(response.hasException() ? response.getException() : new IllegalStateException("success:false|" + response.getErrorSummary())),
											"Validate$1",
											url);

									((Activity)context).runOnUiThread(emailErrorRunnable);
								}
							}
						}
						catch (Exception ex) {
							logGoLinkError(context, response, ex, "Validate$2", url);
							((Activity)context).runOnUiThread(emailErrorRunnable);
						}

						((LoginView)context).setProgressVisible(false);
						return;
					}
					case DEACTIVATION: {
						String confirmation = null;
						String id = null;
						BONResponse response = null;

						try {
							// For a URL ending DeactivationConfirmation/?confirmation=c1&id=42,
							// confirmation is c1 and id is 42. A missing key leaves its value
							// null, and that null is passed to the server call.
							String query = url.substring(url.indexOf("DeactivationConfirmation/?")).replace("DeactivationConfirmation/?", "");
							if (query.contains("confirmation=")) {
								confirmation = query.substring(query.indexOf("confirmation="));
							}
							else {
								confirmation = null;
							}

							if (confirmation != null && confirmation.contains("&")) {
								confirmation = confirmation.substring(0, confirmation.indexOf("&"));
							}
							confirmation = confirmation != null ? confirmation.replace("confirmation=", "") : confirmation;

							if (query.contains("id=")) {
								id = query.substring(query.indexOf("id="));
							}
							else {
								id = null;
							}

							if (id != null && id.contains("&")) {
								id = id.substring(0, id.indexOf("&"));
							}
							id = id != null ? id.replace("id=", "").replace("Id=", "") : id;

							response = ApiRequests.deactivateAccount(confirmation, id);
							// Failures here reuse the email validation error dialog.
							if (response.hasError()) {
								logGoLinkError(context,
										response,
										(response.hasException() ? response.getException() : new IllegalStateException(response.getErrorSummary())),
										"Deactivate$0",
										url);

								((Activity)context).runOnUiThread(emailErrorRunnable);
							}
							else {
								JSONObject jsonBody = new JSONObject(response.getBody());
								if (jsonBody.optBoolean("success", false) == true) {
									((LoginView)context).setProgressVisible(true);
									((Activity)context).runOnUiThread(new DeactivatedRunnable(context));
									return;
								}
								else {
									logGoLinkError(context,
											response,
											(response.hasException() ? response.getException() : new IllegalStateException("success:false|" + response.getErrorSummary())),
											"Deactivate$1",
											url);

									((Activity)context).runOnUiThread(emailErrorRunnable);
								}
							}
						}
						catch (Exception ex) {
							logGoLinkError(context, response, ex, "Deactivate$2", url);
							((Activity)context).runOnUiThread(emailErrorRunnable);
						}

						((LoginView)context).setProgressVisible(false);
						return;
					}
					case BONBUCKS_PURCHASE:
						unsupportedType = UnsupportedFeature.BONBUCKS;
						type = NotificationType.SOMETHING_UNSUPPORTED;
						readyToRoute = true;
						break;
					case PREMIUM_MEMBERSHIP:
						unsupportedType = UnsupportedFeature.PREMIUM;
						type = NotificationType.SOMETHING_UNSUPPORTED;
						readyToRoute = true;
						break;
					case INVITE_PURCHASE:
						unsupportedType = UnsupportedFeature.INVITE_PURCHASE;
						type = NotificationType.SOMETHING_UNSUPPORTED;
						readyToRoute = true;
						break;
					case FORGOT_PASSWORD:
						unsupportedType = UnsupportedFeature.FORGOT_PASSWORD;
						type = NotificationType.SOMETHING_UNSUPPORTED;
						readyToRoute = true;
						break;
					case SOMETHING_UNSUPPORTED: {
						// unsupportedType is still null when the link arrived as
						// SOMETHING_UNSUPPORTED instead of being rewritten to it on an earlier
						// pass.
						NavigationHelper.openUnsupported((Activity)context, unsupportedType, null);
						((LoginView)context).setProgressVisible(false);
						return;
					}
					case PW_RESET: {
						// The value runs from after xkcd= to the next & or the end, so
						// ?xkcd=ab&x=1 gives ab. With no xkcd=, null is still stored in the args
						// map.
						String xkcd = url.contains("xkcd=") ? url.substring(url.indexOf("xkcd=")).replace("xkcd=", "") : null;
						if (xkcd != null && xkcd.contains("&")) {
							xkcd = xkcd.substring(0, xkcd.indexOf("&"));
						}

						HashMap<String, String> args = new HashMap<String, String>();
						args.put(BON.getResString(R.string.bundle_xkcd), xkcd);
						Runnable pwResetRunnable = new PasswordResetRunnable(args);
						// A signed-in user is first shown PasswordResetConfirmRunnable, which is
						// handed the reset runnable. Otherwise the reset runs at once on this
						// background thread.
						if (BON.isAuthSuccess()) {
							((LoginView)context).setProgressVisible(true);
							((Activity) context).runOnUiThread(new PasswordResetConfirmRunnable(context, pwResetRunnable));
						}
						else {
							pwResetRunnable.run();
							((LoginView)context).setProgressVisible(false);
						}
						return;
					}
					case INVITE: {
						// Restarts the main screen with a logout and returns without any LoginView
						// call.
						NavigationHelper.restartMainWithLogout(context, false, null, (JSONObject)null);
						return;
					}
					default:
						// An unhandled type ends the loop and reports failure through
						// setDismissible(false).
						readyToRoute = false;
						break;
				}


			} while (readyToRoute);
		}

		((LoginView)context).setDismissible(false);

	}

	private static void logGoLinkError(Context context, BONResponse response, Exception ex, String identifier, String url) {
		// Exceptions whose message contains invalid_session are dropped without a report. All
		// others are reported with a Parse. prefix on the tag and the link URL attached, with a
		// null URL written as [null].
		if (!ex.getMessage().contains("invalid_session")) {
			JSONObject errorOut = BONErrorHandler.buildReportJson(response, "Parse." + identifier);
			try {
				errorOut.put("goLink", url == null ? "[null]" : url);
			}
			catch (Exception ignored) { /* just bailing */ }

			BONErrorHandler.reportCrash(context, Thread.currentThread(), new IllegalStateException(ex), errorOut);
		}
	}

}
