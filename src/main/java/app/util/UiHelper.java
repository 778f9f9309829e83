/*
 * Builds and shows Android alert dialogs, toasts, a date picker, a list dialog and status-bar
 * notifications through static helpers, with no state kept between calls. Most public overloads
 * fill in null or default arguments and forward to one fuller method per kind, such as the
 * six-argument showMessage, showYesNo, the two listener-taking showDialogWithButtons variants and
 * the Bitmap showNotification with a news list. Two-button dialogs place their buttons through
 * addButtons, which picks the negative or positive slot by platform version. Most dialogs then go
 * through showDialog, which creates the dialog, shows it and makes links in its message clickable.
 * The full showToast and showDialog drop any exception.
 */
package app.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.tls.IsoDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UiHelper {

    /**
     * Android 4.0 moved the positive button to the other side of the dialog, and swapping the
     * slots here keeps the first button in the same place on old and new versions. The listener's
     * which argument changes with the slot, though: on ICS and later the first listener gets
     * BUTTON_NEGATIVE, and on older versions it gets BUTTON_POSITIVE, so listeners should not
     * branch on which.
     */
    public static void addButtons(AlertDialog.Builder dialogBuilder, String firstButtonText, String secondButtonText, DialogInterface.OnClickListener firstClickListener, DialogInterface.OnClickListener secondClickListener)
	{
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	    {
	    	dialogBuilder.setNegativeButton(firstButtonText, firstClickListener);
	    	dialogBuilder.setPositiveButton(secondButtonText, secondClickListener);
	    }
	    else
	    {
		    dialogBuilder.setPositiveButton(firstButtonText, firstClickListener);
		    dialogBuilder.setNegativeButton(secondButtonText, secondClickListener);
	    }
	}
    
    /**
     * Gravity and pixel offsets set where the toast appears. Any exception while creating or
     * showing it is dropped, so a toast that fails never reaches the caller.
     */
    public static void showToast(Context ctx, String message, int length, int gravity, int offsetX, int offsetY)
	{
        try {
            Toast toast = Toast.makeText(ctx, message, length);
            toast.setGravity(gravity, offsetX, offsetY);
            toast.show();
        } catch(Exception e) { }
	}
    
    public static void showToast(Context ctx, String message, int length)
    {
    	// The default placement is the top edge, with a y offset of 50.
    	showToast(ctx, message, length, Gravity.TOP, 0, 50);
    }
    
    public static void showToast(Context ctx, String message)
    {
    	showToast(ctx, message, Toast.LENGTH_SHORT);
    }

    public static void showBottomToast(Context ctx, String message, int length)
    {
        // Bottom gravity with a y offset of 50 lifts the toast off the bottom edge.
        showToast(ctx, message, length, Gravity.BOTTOM, 0, 50);
    }

    public static void showBottomToast(Context ctx, String message)
    {
        showBottomToast(ctx, message, Toast.LENGTH_SHORT);
    }

    public static void showLongBottomToast(Context ctx, String message)
    {
        showBottomToast(ctx, message, Toast.LENGTH_LONG);
    }

    public static void showCenterToast(Context ctx, String message, int length)
    {
        showToast(ctx, message, length, Gravity.CENTER, 0, 50);
    }

    public static void showLongCenterToast(Context ctx, String message)
    {
        showCenterToast(ctx, message, Toast.LENGTH_LONG);
    }
    
    /**
     * Returns null if create throws, or the shown dialog if a later step throws.
     */
    protected static AlertDialog showDialog(AlertDialog.Builder dialogBuilder)
    {
        AlertDialog dialog = null;
        try {
            dialog = dialogBuilder.create();
            dialog.show();
            // An AlertDialog installs its views only when it is shown, so this lookup has to come
            // after show. In a dialog with no message view it returns null, and the next call
            // throws, which the catch below takes.
            TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            // Messages that already carry links keep them, since Linkify would remove them.
            CharSequence messageText = messageView.getText();
            // For example, a message from Html.fromHtml that holds an anchor keeps its URLSpan,
            // while a plain String is scanned with every Linkify pattern.
            if (!(messageText instanceof Spanned) || ((Spanned)messageText).getSpans(0, messageText.length(), URLSpan.class).length == 0)
                Linkify.addLinks(messageView, Linkify.ALL);
        } catch (Exception e) { }
        return dialog;
    }
    
    /**
     * The view's parent exists only once showDialog has attached the view. Its padding is then set
     * to zero so the view fills the content area. If showDialog failed before attaching the view,
     * getParent returns null and the padding call throws to the caller.
     */
    public static Dialog showViewDialog(Context ctx, View v, String title) 
    {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(v);
        Dialog dialog = UiHelper.showDialog(dialogBuilder);
        ((ViewGroup)v.getParent()).setPadding(0, 0, 0, 0);
        return dialog; 
    }
    
    /**
     * Same as the overload above, except the builder comes from
     * MediaPickerUtils.createDialogBuilder with the given theme.
     */
    public static Dialog showViewDialog(Context ctx, View v, String title, int theme) 
    {
    	AlertDialog.Builder dialogBuilder = MediaPickerUtils.createDialogBuilder(ctx, theme);
        dialogBuilder.setTitle(title);
        dialogBuilder.setView(v);
        Dialog dialog = UiHelper.showDialog(dialogBuilder);
        ((ViewGroup)v.getParent()).setPadding(0, 0, 0, 0);
        return dialog; 
    }
    
    public static void showMessage(Context ctx, String title, String message) 
    {
    	showMessage(ctx, null, title, message);
    }
    
    public static void showMessage(Context ctx, String message) 
    {
    	showMessage(ctx, null, null, message);
    }
    
    /**
     * Despite the name, this shows a single OK button that runs clickListener, through
     * showMessage.
     */
    public static void showConfirm(Context ctx, String message, OnClickListener clickListener) 
    {
    	showMessage(ctx, null, null, message, clickListener, true);
    }

    public static void showConfirm(Context ctx, String message, OnClickListener clickListener, boolean cancelable)
    {
        showMessage(ctx, null, null, message, clickListener, cancelable);
    }

    public static void showConfirm(Context ctx, String title, String message, OnClickListener clickListener)
    {
        showMessage(ctx, null, title, message, clickListener, true);
    }

    public static void showMessage(Context ctx, Drawable icon, String title, String message) 
    {
    	showMessage(ctx, icon, title, message, null, true);
    }
    
    /**
     * The icon and title are set only when they are non-null. When no listener is given, OK falls
     * back to CancelClickListener, so pressing it cancels the dialog and any cancel listener runs.
     * The cancelable flag decides only whether back or an outside touch can close the dialog.
     */
    public static void showMessage(Context ctx, Drawable icon, String title, String message, OnClickListener clickListener, boolean cancelable) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (icon != null)
        	builder.setIcon(icon);
        if (title != null)
        	builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (clickListener == null)
        	clickListener = new CancelClickListener();
        builder.setPositiveButton("OK", clickListener);
        showDialog(builder);
    }
    
    public static void showChoice(Context ctx, String title, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener)
    {
    	showChoice(ctx, null, title, message, positiveButtonText, yesListener);
    }
    
    /**
     * The cast keeps the null typed as the title of the five-argument overload.
     */
    public static void showUntitledChoice(Context ctx, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener)
    {
    	showChoice(ctx, (String) null, message, positiveButtonText, yesListener);
    }
    
    /**
     * Five arguments resolve to the Drawable-taking showConfirm, which shows No and Yes buttons.
     * The three-argument showConfirm shows only OK.
     */
    public static void showYesNoConfirm(Context ctx, String message, OnClickListener clickListener) 
    {
    	showConfirm(ctx, null, null, message, clickListener);
    }
    
    /**
     * Back cannot close this dialog, so Cancel, which dismisses through DismissClickListener, or
     * the positive button must be pressed. Cancel is passed first so it takes the negative slot on
     * ICS and later.
     */
    public static void showChoice(Context ctx, Drawable icon, String title, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (icon != null)
        	builder.setIcon(icon);
        if (title != null)
        	builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        addButtons(builder, "Cancel", positiveButtonText, new DismissClickListener(), yesListener);
    	showDialog(builder);
    }
    
    /**
     * The Drawable cast selects the showConfirm that leads to showYesNo.
     */
    public static void showYesNoWithTitle(Context ctx, String title, String message, DialogInterface.OnClickListener yesListener) 
    {
    	showConfirm(ctx, (Drawable) null, title, message, yesListener);
    }

    public static void showChoice(Context ctx, String title, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener, boolean cancelable)
    {
        showChoice(ctx, null, title, message, positiveButtonText, yesListener, cancelable);
    }

    public static void showCancelableChoice(Context ctx, String title, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener)
    {
        showChoice(ctx, null, title, message, positiveButtonText, yesListener, true);
    }

    public static void showChoice(Context ctx, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener, boolean cancelable)
    {
        showChoice(ctx, null, null, message, positiveButtonText, yesListener, cancelable);
    }

    public static void showUntitledCancelableChoice(Context ctx, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener)
    {
        showChoice(ctx, null, null, message, positiveButtonText, yesListener, true);
    }

    /**
     * Unlike the six-argument showChoice, this passes icon and title through even when they are
     * null and adds only a positive button. The dialog can then close without a choice only when
     * it is cancelable.
     */
    public static void showChoice(Context ctx, Drawable icon, String title, String message, String positiveButtonText, DialogInterface.OnClickListener yesListener, boolean cancelable) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setIcon(icon);
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setCancelable(cancelable);
    	builder.setPositiveButton(positiveButtonText, yesListener);
    	showDialog(builder);
	}

    /**
     * No has no listener here, so showYesNo makes it cancel the dialog.
     */
    public static void showConfirm(Context ctx, Drawable icon, String title, String message, DialogInterface.OnClickListener yesListener)
    {
        showYesNo(ctx, icon, title, message, yesListener, null);
    }

    public static void showYesNo(Context ctx, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        showYesNo(ctx, null, null, message, yesListener, noListener);
    }

    /**
     * Back cannot close this dialog. A missing noListener becomes CancelClickListenerCloneable, so
     * No cancels the dialog. No is passed first so it takes the negative slot on ICS and later.
     */
    public static void showYesNo(Context ctx, Drawable icon, String title, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (icon != null)
            builder.setIcon(icon);
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (noListener == null)
            noListener = new CancelClickListenerCloneable();
        addButtons(builder, "No", "Yes", noListener, yesListener);
        showDialog(builder);
    }

    public static void showDialogWithButtons(Context ctx, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable)
    {
    	// The Drawable and OnCancelListener casts select the ten-argument two-button overload and
    	// not the three-button one.
    	showDialogWithButtons(ctx, (Drawable)null, title, message, firstButton, secondButton, firstListener, secondListener, (DialogInterface.OnCancelListener)null, cancelable);
    }
    
    public static void showDialogWithButtons(Context ctx, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener)
    {
    	showDialogWithButtons(ctx, (Drawable)null, title, message, firstButton, secondButton, firstListener, secondListener, null, true);
    }
    
    public static void showDialogWithButtons(Context ctx, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, boolean cancelable)
    {
    	showDialogWithButtons(ctx, (Drawable)null, (String)null, message, firstButton, secondButton, firstListener, secondListener, null, cancelable);
    }
        
    public static void showDialogWithButtons(Context ctx, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener)
    {
    	showDialogWithButtons(ctx, (Drawable)null, (String)null, message, firstButton, secondButton, firstListener, secondListener, null, true);
    }

    /**
     * A null message throws NullPointerException at the replaceAll below, before any dialog is
     * built. cancelListener is attached only when the dialog is cancelable. Each missing click
     * listener is replaced by one shared DismissClickListenerPlain, so with firstListener null and
     * secondListener set, only the first button just dismisses.
     */
    public static void showDialogWithButtons(Context ctx, Drawable icon, String title, String message, String firstButton, String secondButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, DialogInterface.OnCancelListener cancelListener, boolean cancelable) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setIcon(icon);
        builder.setTitle(title);
        // HTML ignores plain line breaks, so each newline becomes a br tag first. For example,
        // "a\nb" turns into "a<br />b" and shows on two lines. The result is Spanned, so anchors
        // in the HTML stop showDialog from running Linkify.
        builder.setMessage(Html.fromHtml(message.replaceAll("\\n", "<br />")));
        builder.setCancelable(cancelable);
        if (cancelable)
            builder.setOnCancelListener(cancelListener);
        if (firstListener == null || secondListener == null)
        {
	    	DismissClickListenerPlain defaultListener = new DismissClickListenerPlain();
	    	if (firstListener == null)
	    		firstListener = defaultListener;
	    	if (secondListener == null)
	    		secondListener = defaultListener;
        }
    	addButtons(builder, firstButton, secondButton, firstListener, secondListener);
        showDialog(builder);
    }
    
    public static void showDialogWithButtons(Context ctx, String title, String message, String firstButton, String secondButton, String thirdButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, DialogInterface.OnClickListener thirdListener, boolean cancelable) 
    {
        showDialogWithButtons(ctx, null, title, message, firstButton, secondButton, thirdButton, firstListener, secondListener, thirdListener, cancelable);
    }
    
    /**
     * The first and third buttons go through addButtons, and the second takes the neutral slot
     * between them. These listeners get no defaults, unlike the two-button overload.
     */
    public static void showDialogWithButtons(Context ctx, Drawable icon, String title, String message, String firstButton, String secondButton, String thirdButton, DialogInterface.OnClickListener firstListener, DialogInterface.OnClickListener secondListener, DialogInterface.OnClickListener thirdListener, boolean cancelable) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        addButtons(builder, firstButton, thirdButton, firstListener, thirdListener);
        builder.setNeutralButton(secondButton, secondListener);
        showDialog(builder);
    }
    
    /**
     * The caller keeps its own reference to editText and reads the typed text inside okListener.
     * Content and hint are applied only when they are non-null, so the field keeps its earlier
     * text or hint otherwise. Cancel dismisses the dialog through DismissClickListenerCloneable.
     */
    public static void showEditDialog(Context ctx, EditText editText, String title, String content, String hint, DialogInterface.OnClickListener okListener)
    {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
    	dialogBuilder.setTitle(title);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        if (content != null)
            editText.setText(content);
        if (hint != null)
	        editText.setHint(hint);
        dialogBuilder.setView(editText);
        addButtons(dialogBuilder, "Cancel", "OK", new DismissClickListenerCloneable(), okListener);
        showDialog(dialogBuilder);
    }
    
    /**
     * A null date starts the picker at the current time. Calendar.MONTH is zero-based, as
     * DatePickerDialog expects, so it passes through unchanged. The upper limit is applied only
     * when maxDate is given and the version from NetworkUtils.getSdkVersion is Honeycomb or later,
     * where getDatePicker and setMaxDate exist.
     */
    public static void showDatePicker(Context ctx, IsoDateTime date, IsoDateTime maxDate, DatePickerDialog.OnDateSetListener listener) 
    {
    	if (date == null)
    		date = new IsoDateTime(new Date().getTime());
    	DatePickerDialog dateDialog = new DatePickerDialog(ctx, listener, date.getCalendar().get(Calendar.YEAR), date.getCalendar().get(Calendar.MONTH), date.getCalendar().get(Calendar.DAY_OF_MONTH));
    	if (maxDate != null && NetworkUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
    		dateDialog.getDatePicker().setMaxDate(maxDate.getCalendar().getTimeInMillis());
    	dateDialog.show();
	}
    
    /**
     * Skips showDialog, so there is no Linkify and no exception catch. The listener's which
     * argument is the index of the tapped item in items.
     */
    public static void showListDialog(Context ctx, String title, String[] items, DialogInterface.OnClickListener listener) 
    {
    	new AlertDialog.Builder(ctx).setTitle(title).setItems(items, listener).show();
	}
    
    /**
     * largeIconResId must resolve to a BitmapDrawable, or the cast in the next overload throws
     * ClassCastException. The notification is never ongoing.
     */
    public static void showNotification(Context ctx, int smallIconResId, int largeIconResId, String ticker, String title, String content, Intent intent, Intent deleteIntent, int notifyId, Uri sound, long[] vibrationPattern) 
    {
        showNotification(ctx, smallIconResId, largeIconResId, ticker, title, content, intent, deleteIntent, notifyId, sound, vibrationPattern, null);
    }
    
    public static void showNotification(Context ctx, int smallIconResId, int largeIconResId, String ticker, String title, String content, Intent intent, Intent deleteIntent, int notifyId, Uri sound, long[] vibrationPattern, ArrayList<Spannable> news)
    {
    	showNotification(ctx, smallIconResId, ((BitmapDrawable)ctx.getResources().getDrawable(largeIconResId)).getBitmap(), ticker, title, content, false, intent, deleteIntent, notifyId, sound, vibrationPattern, news);
    }

    public static void showNotification(Context ctx, int smallIconResId, Bitmap largeIconBitmap, String ticker, String title, String content, boolean ongoing, Intent intent, Intent deleteIntent, int notifyId, Uri sound, long[] vibrationPattern)
    {
        showNotification(ctx, smallIconResId, largeIconBitmap, ticker, title, content, ongoing, intent, deleteIntent, notifyId, sound, vibrationPattern, null);
    }
    
    public static void showNotification(Context ctx, int smallIconResId, Bitmap largeIconBitmap, String ticker, String title, String content, boolean ongoing, Intent intent, Intent deleteIntent, int notifyId, Uri sound, long[] vibrationPattern, ArrayList<Spannable> news) 
    {
    	// getDimension returns pixels as a float, and the cast drops the fraction. The source
    	// bitmap is scaled to the system's large-icon size without filtering.
    	int height = (int) ctx.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) ctx.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        Bitmap largeIcon = Bitmap.createScaledBitmap(largeIconBitmap, width, height, false);
        
    	// The request code is the current time truncated to int. Notifications posted in different
    	// milliseconds therefore get separate PendingIntents, and FLAG_CANCEL_CURRENT replaces one
    	// that matches, so the intent's latest extras are used.
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
        	.setSmallIcon(smallIconResId)
        	.setLargeIcon(largeIcon)
        	.setTicker(ticker)
        	.setContentTitle(title)
        	.setContentText(content)
        	.setWhen(System.currentTimeMillis())
        	.setContentIntent(PendingIntent.getActivity(
    	    	ctx, 
    	    	(int)System.currentTimeMillis(), 
    	    	intent, 
    	    	PendingIntent.FLAG_CANCEL_CURRENT
        ));
	    // The ongoing flag is applied only when there is no delete intent. With a deleteIntent,
	    // ongoing is ignored, and the broadcast fires when the user clears the notification.
	    if (deleteIntent != null)
	    	builder.setDeleteIntent(PendingIntent.getBroadcast(ctx, (int)System.currentTimeMillis(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));
	    else
	    	builder.setOngoing(ongoing);
	    // Auto-cancel removes the notification once its content intent is tapped.
	    builder.setAutoCancel(true);
	    builder.setVibrate(vibrationPattern);
    	builder.setSound(sound);
    	// A non-empty news list switches to inbox style with one line per entry, and the count
    	// shown equals the list size. For example, three entries give three lines and the number
    	// 3.
    	if (news != null && news.size() > 0) 
    	{
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (Spannable si : news) 
            {
            	inboxStyle.addLine(si);
            }
        	builder.setStyle(inboxStyle);
        	builder.setNumber(news.size());
        }
    	
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Canceling before notify makes the new notification replace any earlier one with the same
        // notifyId.
        notificationManager.cancel(notifyId);
        notificationManager.notify(notifyId, notification);
    }
    
    public static void showNotification(Context ctx, int smallIconResId, int largeIconResId, String ticker, String title, String content, boolean ongoing, Intent intent, int notifyId, Uri sound, long[] vibrationPattern) 
    {
    	// Loads the large icon as a bitmap and forwards to the overload that takes no delete
    	// intent, so ongoing is always applied.
    	showNotification(ctx, smallIconResId, ((BitmapDrawable)ctx.getResources().getDrawable(largeIconResId)).getBitmap(), ticker, title, content, ongoing, intent, notifyId, sound, vibrationPattern);
    }
    
    public static void showNotification(Context ctx, int smallIconResId, Bitmap largeIconBitmap, String ticker, String title, String content, boolean ongoing, Intent intent, int notifyId, Uri sound, long[] vibrationPattern) 
    {
    	showNotification(ctx, smallIconResId, largeIconBitmap, ticker, title, content, ongoing, intent, null, notifyId, sound, vibrationPattern);
    }

    /**
     * Removes the notification that was posted under notifyId.
     */
    public static void cancelNotification(Context ctx, int notifyId) 
    {
    	NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
	}
}
