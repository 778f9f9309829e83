/*
 * Builds the app's dialogs, toasts and notifications, calling static helpers inherited from
 * UiHelper. Each report dialog lists the reasons array with no row checked. The reason selectors
 * shown here write the tapped index into the static selectedReason. The Report listeners shown
 * start a thread that reads that index only when it runs, and pass the reason text, or null for
 * -1, to a WebApi call. The needed order is: show the dialog, tap a reason, tap Report. The rest
 * are id-to-string forwards, the block, about and rate dialogs, the gender and birthdate pickers,
 * notification icon choice and many thin wrappers over UiHelper.
 */
package app.bon.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util.UiHelper;
import app.util.tls.IsoDateTime;
import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/**
 * Extends UiHelper so the unqualified calls below, such as showMessage, showChoice,
 * showDialogWithButtons and cancelNotification, resolve to its inherited members; they must be
 * static, since every method here is static.
 */
public class ReportDialogs extends UiHelper {
    /**
     * Reason texts in row order. The same array fills every report list and is indexed by
     * selectedReason, so position is what links a row to its text: tapping the fourth row stores
     * 3, and the report then sends reasons[3], "Violent Content". Because the rows and the lookup
     * read this one array, adding entries keeps every stored index in range.
     */
    static final String[] reasons = new String[] { "Harassment",
    		                                       "Nudity",
    		                                       "Spam or Scam",
    		                                       "Violent Content",
    		                                       "Racial Intolerance",
    		                                       "Illicit Drugs" };
    /**
     * Index of the last reason row tapped in any report dialog, shared by all of them. It starts
     * at -1, which the report runnables turn into a null reason. Nothing in this class sets it
     * back, so the value carries over from one dialog to the next.
     */
    static int selectedReason = -1;

    /**
     * Toast forwards that supply the application context from BON.getContext(), so callers without
     * an Activity or Context at hand can still show one.
     */
    public static void showToast(String message) {
        showToast(BON.getContext(), message);
    }

    /**
     * Same context source as showToast; where the toast sits is decided by the inherited Context
     * overload of the same name.
     */
    public static void showLongBottomToast(String message) {
        showLongBottomToast(BON.getContext(), message);
    }

    public static void showLongCenterToast(String message) {
        showLongCenterToast(BON.getContext(), message);
    }

	/**
	 * User report that can also block. The Report button's BlockUserListener receives onSuccess,
	 * blockUser and userId, and Cancel only gets DismissListener2, so no fail callback exists
	 * here. The builder keeps its default cancelable setting, true, so back can close the dialog
	 * without either button.
	 */
	public static void showUserReport(Activity context, long userId, boolean blockUser, final Runnable onSuccess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Why are you reporting this user?");
		// The -1 leaves no row checked, so until the user taps one, selectedReason keeps whatever
		// value it had before this dialog opened.
		builder.setSingleChoiceItems(reasons, -1, new UserReasonSelector());
		builder.setPositiveButton(R.string.dialog_Report, new BlockUserListener(onSuccess, blockUser, userId));
		builder.setNegativeButton(R.string.dialog_cancel, new DismissListener2());

        // show() can throw, for instance when the Activity's window is already gone; the exception
        // is dropped, so the caller gets neither a dialog nor any signal.
        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
	}

    /**
     * Opens the fan page report dialog, with no success or fail callbacks.
     */
    public static void reportPageById(Activity context, long pageId) {
        // The page id stays a long here, unlike reportPageFeedById, which turns its ids into
        // strings.
        ReportDialogs.showFanPageReport(context, pageId, null, null);
    }

    /**
     * The reason row goes to RateChoiceListener and Report goes to ConfirmRunListener with pageId
     * and onSuccess; Cancel runs RunAndDismissListener with onFail. Cancelable stays at the
     * builder default, true, so back can close the dialog without passing through the Cancel
     * listener. showUserReportWithCallbacks, by contrast, turns cancel off whenever onFail is
     * given.
     */
    public static void showFanPageReport(Activity context, long pageId, final Runnable onSuccess, final Runnable onFail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why are you reporting this fan page?");
        builder.setSingleChoiceItems(reasons, -1, new RateChoiceListener());
        builder.setPositiveButton(R.string.dialog_Report, new ConfirmRunListener(pageId, onSuccess));
        builder.setNegativeButton(R.string.dialog_cancel, new RunAndDismissListener(onFail));

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Page image report keyed by pageId and picId, which both go to ThreadedCallListener. Cancel
     * is a plain DismissListener, and there are no callbacks in either direction.
     */
    public static void showImageReport(Activity context, String pageId, String picId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why is this image objectionable?");
        builder.setSingleChoiceItems(reasons, -1, new ChoiceListener());
        builder.setPositiveButton(R.string.dialog_Report, new ThreadedCallListener(pageId, picId));
        builder.setNegativeButton(R.string.dialog_cancel, new DismissListener());

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Both longs become decimal strings, for example 42 becomes "42". The feed id fills the second
     * string slot.
     */
    public static void reportPageFeedById(Activity context, long pageId, long feedId) {
        showFanPageReportByIds(context, String.valueOf(pageId), String.valueOf(feedId));
    }

    /**
     * Report starts FanPageReportRunnable on a new thread, which calls WebApi.reportPageFeed with
     * pageId as the id and feedId as the last argument.
     */
    public static void showFanPageReportByIds(Activity context, String pageId, String feedId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why are you reporting this fan page?");
        builder.setSingleChoiceItems(reasons, -1, new FanPageReasonSelector());
        // The listener only copies the two ids. The reason is looked up later on the worker
        // thread, so tapping Report with no row chosen sends whatever selectedReason holds then,
        // which is a null reason if it is still -1.
        builder.setPositiveButton(R.string.dialog_Report, new FanPageReportClickListener(pageId,feedId));
        builder.setNegativeButton(R.string.dialog_cancel, new FanPageCancelListener());

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Same decimal-string conversion as reportPageFeedById: userId 7 and contentId 42 reach
     * showImageReportByIds as "7" and "42", with the content id filling the second string slot.
     */
    public static void reportUserImageById(Activity context, long userId, long contentId) {
        showImageReportByIds(context, String.valueOf(userId), String.valueOf(contentId));
    }

    /**
     * Report goes through ImageReportRunnable to WebApi.reportUserFeed with the same argument order.
     */
    public static void showImageReportByIds(Activity context, String userId, String sParam2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why is this image objectionable?");
        builder.setSingleChoiceItems(reasons, -1, new ImageReasonSelector());
        builder.setPositiveButton(R.string.dialog_Report, new ImageReportClickListener(userId,sParam2));
        builder.setNegativeButton(R.string.dialog_cancel, new ImageCancelListener());

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Event image report. Report starts VideoReportRunnable, which sends
     * WebApi.reportEvent(eventId, reason, picId). ImageReasonSelectorAlt stores the tapped index,
     * and VideoCancelListener only dismisses.
     */
    public static void showImageReportDialog(Activity context, String eventId, String picId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why is this image objectionable?");
        builder.setSingleChoiceItems(reasons, -1, new ImageReasonSelectorAlt());
        builder.setPositiveButton(R.string.dialog_Report, new VideoReportClickListener(eventId,picId));
        builder.setNegativeButton(R.string.dialog_cancel, new VideoCancelListener());

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Page video report. OptionActionListener gets pageId, feedId and onSuccess, and Cancel runs
     * onFail through the same RunAndDismissListener the fan page dialog uses. The dialog stays
     * cancelable, so a back press closes it without going through the Cancel button's listener.
     */
    public static void showVideoReport(Activity context, String pageId, String feedId, final Runnable onSuccess, final Runnable onFail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why is this video objectionable?");
        builder.setSingleChoiceItems(reasons, -1, new SelectOptionListener());
        builder.setPositiveButton(R.string.dialog_Report, new OptionActionListener(pageId, feedId, onSuccess));
        builder.setNegativeButton(R.string.dialog_cancel, new RunAndDismissListener(onFail));

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * User video report, shaped like showVideoReport but using SelectOptionListener2,
     * OptionActionListener2 and RunAndDismissListener2, with a user id in place of the page id.
     */
    public static void showVideoReportWithCallbacks(Activity context, String userId, String feedId, final Runnable onSuccess, final Runnable onFail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why is this video objectionable?");
        builder.setSingleChoiceItems(reasons, -1, new SelectOptionListener2());
        builder.setPositiveButton(R.string.dialog_Report, new OptionActionListener2(userId, feedId, onSuccess));
        builder.setNegativeButton(R.string.dialog_cancel, new RunAndDismissListener2(onFail));

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

	/**
	 * Decimal-string forward to showUserReportByIds; objectId becomes the msgId argument.
	 */
	public static void reportUserByIds(Activity context, long userId, long objectId) {
        showUserReportByIds(context, String.valueOf(userId), String.valueOf(objectId));
	}

    /**
     * Report-only user dialog, with no block flag and no callbacks. OptionActionListener3 gets
     * userId and msgId, and Cancel shares DismissListener with the page image report.
     */
    public static void showUserReportByIds(Activity context, String userId, String msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Why are you reporting this user?");
        builder.setSingleChoiceItems(reasons, -1, new SelectOptionListener3());
        builder.setPositiveButton(R.string.dialog_Report, new OptionActionListener3(userId, msgId));
        builder.setNegativeButton(R.string.dialog_cancel, new DismissListener());

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

	/**
	 * Forwards with both ids as decimal strings; objectId lands in the feedId parameter, while
	 * blockUser and both callbacks pass through unchanged.
	 */
	public static void reportUserWithCallbacks(Activity context, long userId, long objectId, boolean blockUser, final Runnable onSuccess, final Runnable onFail) {
		showUserReportWithCallbacks(context, String.valueOf(userId), String.valueOf(objectId), blockUser, onSuccess, onFail);
	}

    public static void showUserReportWithCallbacks(Activity context, String userId, String feedId, boolean blockUser, final Runnable onSuccess, final Runnable onFail) {
        // A non-null onFail makes the dialog non-cancelable, so back cannot close it and the user
        // must press Report or Cancel. With onFail null it stays cancelable; for example,
        // reportUserWithCallbacks(..., onSuccess, null) gives cancelable true.
        boolean cancelable = false;
        if (onFail == null) {
            cancelable = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setTitle("Why are you reporting this user?");
        builder.setSingleChoiceItems(reasons, -1, new SelectOptionListener4());
        // blockUser, the ids and onSuccess are all handed to the listener. Nothing here reads
        // blockUser.
        builder.setPositiveButton(R.string.dialog_Report, new BlockAndOptionListener(blockUser, userId, feedId, onSuccess));
        // RunAndDismissListener3 receives onFail whether it is null or not; only the cancelable
        // flag above changes with it.
        builder.setNegativeButton(R.string.dialog_cancel, new RunAndDismissListener3(onFail));

        try {
            builder.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * Block prompt with no callbacks. It goes through showBlockUserPromptWithCallback with
     * onSuccess null, then on to showBlockUserDialog with onFail null, so the dialog ends up
     * cancelable.
     */
    public static void showBlockUserPrompt(Activity context, long userId, boolean hasFriends, ContentType contentType, long contentId) {
        showBlockUserPromptWithCallback(context, userId, hasFriends, contentType, contentId, null);
    }

    public static void showBlockUserPromptWithCallback(Activity context, long userId, boolean hasFriends, ContentType contentType, long contentId, final Runnable onSuccess) {
        showBlockUserDialog(context, userId, hasFriends, contentType, contentId, onSuccess, null);
    }

    /**
     * Confirms a block and also offers to report. Cancelable is true only when onFail is null, as
     * in showUserReportWithCallbacks, so a caller that passes a fail callback makes the user press
     * one of the three buttons.
     */
    public static void showBlockUserDialog(Activity context, long userId, boolean hasFriends, ContentType contentType, long contentId, final Runnable onSuccess, final Runnable onFail) {
        final long blockId = userId;
        final Runnable success = onSuccess;
        final Runnable failed = onFail;
        boolean cancelable = false;
        if (failed == null) {
            cancelable = true;
        }

        // With hasFriends true, the warning ends in losing Friend status; with false, it ends in
        // being unable to Add to Friends. The embedded newlines lay the message out as three
        // paragraphs: the question, the warning, then the report hint.
        StringBuilder sb = new StringBuilder();
        sb.append("Are you sure you want to block this user?\n");
        sb.append("\nWARNING: By blocking this user, you will no longer be able to communicate with each other and you will ");
        sb.append(hasFriends ? "no longer have \"Friend\" status on the site." : "be unable to \"Add to Friends\".");
        sb.append("\n\nIf you want to also report this user to TrailClub, press \"Report\" below.");

        String msg = sb.toString();

        // Buttons in order. Block goes to BlockUserCallbackListener with the user id and
        // onSuccess. Report goes to ActionTypeListener, which also gets the content type and id,
        // the Activity and both callbacks. Cancel runs RunAndDismissListener4 with onFail. The
        // final local copies are what these listeners receive.
        showDialogWithButtons(context, "Confirm Block User", msg, "Block", "Report", "Cancel",
                              new BlockUserCallbackListener(blockId, success), // Block
                              new ActionTypeListener(contentType, context, blockId, contentId, success, failed), // Report
                              new RunAndDismissListener4(failed),
                              cancelable);
    }

    public static void showAboutDialog(Context context) {
    	AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setIcon(R.drawable.menu_about);
        dlg.setTitle(BON.getResString(R.string.dialog_title_about));
        dlg.setMessage(BON.getResString(R.string.app_name)
                     + " \u00a9 "
                     + Calendar.getInstance().get(Calendar.YEAR)
                     + "\n"
                     + BON.getResString(R.string.app_about)
                     + "\n\nVersion "
                     + BON.getResString(R.string.app_version)
                     + (BON.getResString(R.string.app_environment).equals(BON.getResString(R.string.environment_dev)) ? "d" : ""));
        // The positive button opens the terms through OpenTermsListener, and the negative one
        // rates through RateAppListener; both listeners get the passed Context.
        dlg.setPositiveButton(BON.getResString(R.string.dialog_terms), new OpenTermsListener(context));
        dlg.setNegativeButton(BON.getResString(R.string.dialog_rate),  new RateAppListener(context));
        dlg.setCancelable(true);

        try {
            // Screen tracking runs inside the same try, before show(), so an exception from
            // trackScreen also skips the dialog.
            AnalyticsTracker.trackScreen("/Info");
            dlg.create().show();
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    /**
     * The title is fixed to Warning. Yes pairs with onSuccess and No with onFail, and both button
     * texts come from resources.
     */
    public static void showImagesWarning(Context context, DialogInterface.OnClickListener onSuccess, DialogInterface.OnClickListener onFail) {
    	showTwoButtonDialog(context, "Warning", BON.getResString(R.string.dialog_show_images), BON.getResString(R.string.dialog_yes),  BON.getResString(R.string.dialog_no),  onSuccess, onFail);
    }

    public static void showUncaughtExceptionDialog(Activity context) {
    	// The OK button runs ErrorOkListener. The final false sits in the position where
    	// showAlertDialog passes its cancelable flag, so this dialog is built non-cancelable.
    	showChoice(context,  BON.getResString(R.string.dialog_title_uncaught_exception),  BON.getResString(R.string.dialog_uncaught_exception_recovery),  BON.getResString(R.string.dialog_OK), new ErrorOkListener(), false);
    }

    /**
     * Rate prompt that also counts how often it is shown in json. The stored count goes up by one
     * before any button is set, so the json handed to the three listeners already holds the new
     * value.
     */
    public static void showRateDialog(Activity context, JSONObject json) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);

        dlg.setMessage("Do you enjoy being a " + "member of TrailClub? If so, please take a moment to rate our app. \n\nThanks for your support!");

        try {
            // getInt throws JSONException when the count key is missing or not numeric; the outer
            // catch then skips both the dialog and setRateDialogShown. For example, a stored count
            // of 2 is written back as 3.
            json.put(BON.getResString(R.string.json_rate_rateCount), json.getInt(BON.getResString(R.string.json_rate_rateCount)) + 1);
            dlg.setPositiveButton(BON.getResString(R.string.dialog_ignore), new IgnoreRateListener(json));
            dlg.setNeutralButton(BON.getResString(R.string.dialog_remind), new RemindLaterListener(json));
            dlg.setNegativeButton(BON.getResString(R.string.dialog_rate), new AppRatedListener(context, json));

            // The inner try keeps a failed show() from skipping setRateDialogShown below, so the
            // flag is set even when no dialog appeared.
            try {
                dlg.setCancelable(true);
                dlg.create().show();
            }
            catch (Exception ex) {
                // Ignore
            }

            BON.setRateDialogShown(true);
        }
        catch (Exception ex) {
            // Ignore
        }
    }

    static void openRateApp(Context context) {
        // The package manager and package name come from the app context. The passed Context only
        // starts the activity and hosts the error dialogs.
        PackageManager pm = BON.getContext().getPackageManager();

        boolean rated = false;
        Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BON.getContext().getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, and
        // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
        marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // queryIntentActivities with MATCH_DEFAULT_ONLY checks that some activity can handle the
        // URI, so startActivity is only tried when it has a target.
        if (BON.getResString(R.string.app_market).equals(BON.getResString(R.string.market_google)) && pm.queryIntentActivities(marketLaunch, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        	AnalyticsTracker.trackScreen("/Info/Rate/Google");

            try {
                context.startActivity(marketLaunch);
        	    // rated is set only after startActivity returns, so an exception leaves it false.
        	    rated = true;
            }
            catch (Exception ex) {
                // This first error dialog closes through CancelListener; the two later ones use
                // DismissListener.
                showYesNoWithTitle(context, "An error occurred while attempting to Rate this app. Please try again later.", BON.getResString(R.string.dialog_OK), new CancelListener());
        	}
        }

        // Reached when the market string is not market_google, when no handler exists, or when the
        // start threw.
        if (!rated) {
            marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + BON.getContext().getPackageName()));
            marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        	if (BON.getResString(R.string.app_market).equals(BON.getResString(R.string.market_amazon)) && pm.queryIntentActivities(marketLaunch, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                AnalyticsTracker.trackScreen("/Info/Rate/Amazon");

                try {
                    context.startActivity(marketLaunch);
                    rated = true;
                }
                catch (Exception ex) {
                    showYesNoWithTitle(context, "An error occurred while attempting to Rate this app. Please try again later.", BON.getResString(R.string.dialog_OK), new DismissListener());
                }
        	}
        }

        if (!rated) {
            marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BON.getContext().getPackageName()));
            marketLaunch.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        	if (pm.queryIntentActivities(marketLaunch, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
	            AnalyticsTracker.trackScreen("/Info/Rate/Google");

                try {
	                context.startActivity(marketLaunch);
                }
                catch (Exception ex) {
                    showYesNoWithTitle(context, "An error occurred while attempting to Rate this app. Please try again later.", BON.getResString(R.string.dialog_OK), new DismissListener());
	        	}
        	}
        	else {
                // This is the showAlert overload that calls showChoice with cancelable true, here
                // titled Sorry.
                showAlert(context, "Sorry", "Google Play is required to rate this version of the app.\n\nIf you are using a Kindle device, please reinstall the app from the Amazon Appstore.", BON.getResString(R.string.dialog_OK), new DismissListener());
        	}
        }
    }

    /**
     * ItemPickListener gets both the target field and the same items array that fills the list, so
     * a tapped index and its text come from one array.
     */
    public static void showGenderPicker(Context context, EditText target) {
        String[] items = new String[] { "Male", "Female" };
        showListDialog(context, "Select Your Gender", items, new ItemPickListener(target, items));
    }

	public static void showBirthdatePicker(Context context, EditText target) {
		// The default is today's day and month, eighteen years back. Calendar.MONTH is zero-based
		// and is passed on as is, so IsoDateTime receives the zero-based month.
		IsoDateTime now = new IsoDateTime(new Date().getTime());
		IsoDateTime defaultValue = new IsoDateTime(now.getCalendar().get(Calendar.DAY_OF_MONTH), now.getCalendar().get(Calendar.MONTH), now.getCalendar().get(Calendar.YEAR) - 18);
		IsoDateTime value = defaultValue;

		// Sources in order: a stored birthdate tag first, then the field's text, then the default.
		// The tag must hold a String, since it is cast. The default is also passed separately to
		// showDatePicker.
		if (target.getTag(R.string.tag_birthdate) != null) {
			value = new IsoDateTime((String) target.getTag(R.string.tag_birthdate));
		}
		else if (target.getText() != null && target.getText().length() > 0) {
			// Only non-empty text is parsed, so an empty field keeps the default.
			value = new IsoDateTime(target.getText().toString());
		}

		showDatePicker(context, value, defaultValue, new BirthdateSetListener(target));
	}

	/**
	 * Picks the small notification icon by transfer direction: UPLOAD and DOWNLOAD get their own
	 * animations, and any other value gets the crystal animation. The large icon is always
	 * launcher_crystal. direction must not be null, since switching on a null enum throws
	 * NullPointerException.
	 */
	public static void showNotification(Context context, String ticker, String contentTitle, String shortDescription, Intent intent, Intent cancel, int notifyId, TransferDirection direction, Uri alert, long[] vibrate) {
		int drawable;
		switch (direction) {
			case UPLOAD:
				drawable = R.drawable.anim_notif_up;
				break;
			case DOWNLOAD:
				drawable = R.drawable.anim_notif_down;
				break;
			default:
				drawable = R.drawable.notif_crystal_anim_up_8;
				break;
		}
		showNotification(context, drawable, R.drawable.launcher_crystal, ticker, contentTitle, shortDescription, intent, cancel, notifyId, alert, vibrate);
	}

	/**
	 * Same icon choice as showNotification, with text passed through as the last argument.
	 */
	public static void showNotificationWithText(Context context, String ticker, String contentTitle, String shortDescription, Intent intent, Intent cancel, int notifyId, TransferDirection direction, Uri alert, long[] vibrate, ArrayList<Spannable> text) {
		int drawable;
		switch (direction) {
			case UPLOAD:
				drawable = R.drawable.anim_notif_up;
				break;
			case DOWNLOAD:
				drawable = R.drawable.anim_notif_down;
				break;
			default:
				drawable = R.drawable.notif_crystal_anim_up_8;
				break;
		}
		showNotification(context, drawable, R.drawable.launcher_crystal, ticker, contentTitle, shortDescription, intent, cancel, notifyId, alert, vibrate, text);
	}

    /**
     * Same icon choice; this variant passes completed and has no cancel Intent.
     */
    public static void showNotificationWithFlag(Context context, String ticker, String contentTitle, String shortDescription, boolean completed, Intent intent, int notifyId, TransferDirection direction, Uri alert, long[] vibrate) {
        int drawable;
        switch (direction) {
            case UPLOAD:
                drawable = R.drawable.anim_notif_up;
                break;
            case DOWNLOAD:
                drawable = R.drawable.anim_notif_down;
                break;
            default:
                drawable = R.drawable.notif_crystal_anim_up_8;
                break;
        }
        showNotification(context, drawable, R.drawable.launcher_crystal, ticker, contentTitle, shortDescription, completed, intent, notifyId, alert, vibrate);
	}

    /**
     * Report dialogs by content kind. Each reason goes to the WebApi report call for that kind:
     * user, page and event pictures, and page and user videos (by feed id).
     */
    public static void reportUserPhoto(Activity context, String userId, String picId) {
        // User photos take the ImageReportClickListener path, which ends in
        // WebApi.reportUserFeed(userId, reason, picId).
        showImageReportByIds(context, userId, picId);
    }

    public static void reportPagePhoto(Activity context, String pageId, String picId) {
        // Page photos go through ThreadedCallListener instead.
        showImageReport(context, pageId, picId);
    }

    public static void reportEventPhoto(Activity context, String eventId, String picId) {
        // Event photos end in WebApi.reportEvent(eventId, reason, picId).
        showImageReportDialog(context, eventId, picId);
    }

    public static void reportPageVideo(Activity context, String pageId, String feedId, Runnable onSuccess, Runnable onFail) {
        // Both callbacks reach the page video dialog unchanged, and it stays cancelable.
        showVideoReport(context, pageId, feedId, onSuccess, onFail);
    }

    public static void reportUserVideo(Activity context, String userId, String feedId, Runnable onSuccess, Runnable onFail) {
        // Same for user videos, through the numbered listener set.
        showVideoReportWithCallbacks(context, userId, feedId, onSuccess, onFail);
    }

    /**
     * Report of a page or event feed item, as reportPageFeedById.
     */
    public static void showReportDialog(Activity context, long actorId, long feedId) {
        // actorId fills the page id slot, so it becomes the first WebApi.reportPageFeed argument.
        reportPageFeedById(context, actorId, feedId);
    }

    /**
     * Report of a feed item by a user already blocked, as reportUserWithCallbacks.
     */
    public static void showBlockedUserDialog(Activity context, long userId, long feedId, boolean blockUser, Runnable onSuccess, Runnable onFail) {
        // blockUser and both callbacks pass through unchanged, so a non-null onFail makes the
        // dialog non-cancelable.
        reportUserWithCallbacks(context, userId, feedId, blockUser, onSuccess, onFail);
    }

    public static void showAbout(Context context) {
        showAboutDialog(context);
    }

    public static void showImagesDialog(Context context, DialogInterface.OnClickListener onSuccess, DialogInterface.OnClickListener onFail) {
        showImagesWarning(context, onSuccess, onFail);
    }

    /**
     * Cancels the notification posted under this id, from the screen its tap opened.
     */
    public static void showUploadNotice(Context context, int notifyId) {
        // Same call as showNotificationResource: both only cancel the notification under this id
        // and post nothing.
        cancelNotification(context, notifyId);
    }

    public static void showNotificationResource(Context context, int notifyId) {
        cancelNotification(context, notifyId);
    }

    // Messages with an OK button that only closes the dialog.

    public static void showError(Context context, String message) {
        // The same showMessage call appears under several names, so a change to showMessage
        // changes every one of them.
        showMessage(context, message);
    }

    public static void showErrorDialog(Context context, String message) {
        showMessage(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        showMessage(context, message);
    }

    public static void showAlert(Context context, String message) {
        showMessage(context, message);
    }

    public static void showAlert(Context context, String title, String message) {
        showMessage(context, title, message);
    }

    public static void showDialog(Context context, String title, String message) {
        showMessage(context, title, message);
    }

    public static void showLocationWarning(Context context, String message) {
        showMessage(context, message);
    }

    public static void showDebugDialog(Context context, String message) {
        showMessage(context, message);
    }

    // Messages with one button whose listener runs. Without a cancelable flag, back cannot skip
    // the listener.

    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // showErrorDialog and the two-argument showDialog fix the flag at false; showSimpleDialog
        // passes the caller's choice to the same showConfirm overload.
        showConfirm(context, message, listener, false);
    }

    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        showConfirm(context, message, listener, false);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // The titled showConfirm form takes no flag.
        showConfirm(context, title, message, listener);
    }

    public static void showSimpleDialog(Context context, String message, DialogInterface.OnClickListener listener, boolean cancelable) {
        showConfirm(context, message, listener, cancelable);
    }

    public static void showErrorDialog(Context context, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, message, button, listener, cancelable);
    }

    public static void showErrorDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, title, message, button, listener, cancelable);
    }

    public static void showAlert(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        // Fixed at true here and in showChoiceDialog, so both can be closed with back; the
        // untitled showSingleButtonDialog, showMessageDialog, showOkDialog and
        // showLocationUnavailableDialog without a flag fix it at false.
        showChoice(context, title, message, button, listener, true);
    }

    public static void showAlertDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, title, message, button, listener, cancelable);
    }

    public static void showChoiceDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        showChoice(context, title, message, button, listener, true);
    }

    public static void showSingleButtonDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, title, message, button, listener, cancelable);
    }

    public static void showSingleButtonDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        showChoice(context, message, button, listener, false);
    }

    public static void showMessageDialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, title, message, button, listener, cancelable);
    }

    public static void showMessageDialog(Context context, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        showChoice(context, message, button, listener, cancelable);
    }

    public static void showMessageDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        showChoice(context, message, button, listener, false);
    }

    public static void showOkDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        showChoice(context, message, button, listener, false);
    }

    public static void showLocationUnavailableDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        showChoice(context, message, button, listener, false);
    }

    // Yes/No confirmations: the listener runs on Yes.

    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener yesListener) {
        // The No button gets a null listener, so only Yes runs code from the caller.
        showYesNo(context, message, yesListener, null);
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener yesListener) {
        // The cast makes a null second argument bind to the showConfirm overload whose second
        // parameter is a Drawable.
        showConfirm(context, (Drawable) null, title, message, yesListener);
    }

    // A Cancel button beside the given one, whose listener runs.

    public static void showRetryDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        // showRetryDialog and showMessageWithRetry make the same call.
        showUntitledChoice(context, message, button, listener);
    }

    public static void showMessageWithRetry(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        showUntitledChoice(context, message, button, listener);
    }

    // Two buttons: the first text goes with the first listener, the second with the second. A
    // null listener only closes the dialog. The caller creates and shows the dialog itself.

    public static void showDialog(AlertDialog.Builder builder, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        addButtons(builder, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showRetryDialog(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        // Without the flag this uses the showDialogWithButtons overload that takes none; the next
        // overload passes the caller's flag through.
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showRetryDialog(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showChoiceDialog(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showChoiceDialog(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showAttachChooser(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showExitRetryDialog(Context context, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        // Titled forms from here on put the title before the message, and each same-named pair
        // differs only in whether the cancelable flag is passed.
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    /**
     * Confirm, retry, timeout, two-button, delete and location variants all reach the same titled
     * call; only the name and the flag differ.
     */
    public static void showConfirmDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showConfirmDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showRetryDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showRetryDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showRetryPrompt(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showTimeoutDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showTimeoutDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showTwoButtonDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showTwoButtonDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showTitledDialogWithButtons(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showChoiceDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showDeleteMessageDialog(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener);
    }

    public static void showLocationPrompt(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }

    public static void showLocationServicesPrompt(Context context, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable) {
        // Location prompts use the same titled, flag-taking call as showTwoButtonDialog.
        showDialogWithButtons(context, title, message, firstButton, secondButton, firstListener, secondListener, cancelable);
    }
}
