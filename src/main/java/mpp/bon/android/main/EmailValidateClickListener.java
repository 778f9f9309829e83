/*
 * Validates the e-mail address typed into a forgot-password dialog and, when it passes, starts a
 * ForgotPasswordTask for it on a new thread. The loading indicator is shown first and hidden on
 * each failure path. Each failure path then shows a retry message whose listener is a
 * ForgotPasswordDialogListener built from this listener.
 */
package mpp.bon.android.main;

import android.content.DialogInterface;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;

import chat.android.BON;
import app.bon.android.util.ReportDialogs;

class EmailValidateClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final EditText input;
    final View rootView;

    EmailValidateClickListener(MainActivity activity, EditText input, View rootView) {
        this.activity = activity;
        this.input = input;
        this.rootView = rootView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        activity.loadingIndicator.show(activity);
        BON.hideSoftKeyboard(input.getWindowToken());
        // The retry listener is built up front because both failure paths below hand it to their
        // message.
        final ForgotPasswordDialogListener forgotPasswordDialogActionsListener = new ForgotPasswordDialogListener(this);
        String email = input.getText().toString();
        // phone stays null, so only the e-mail address is validated
        String phone = null;

        if (email == null || email.equals("") || (phone != null && phone.equals("")))
        {
            activity.loadingIndicator.hide();
            // Only the empty-input path dismisses the input dialog; the invalid-format path below
            // leaves it open.
            dialog.dismiss();
            ReportDialogs.showMessageWithRetry(activity, "Please ensure that you have filled in all of the required fields.", "Retry", forgotPasswordDialogActionsListener);
            return;
        }
        final Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email);
        final Matcher phoneMatcher = phone == null ? null : Patterns.PHONE.matcher(phone);

        if (!emailMatcher.find() || (phoneMatcher != null && !phoneMatcher.find()))
        {
            activity.loadingIndicator.hide();
            ReportDialogs.showMessageWithRetry(activity, "The information you have entered appears to be invalid. Please try again", "Retry", forgotPasswordDialogActionsListener);
            return;
        }

        // The request runs off the UI thread, and this method leaves the loading indicator
        // showing.
        new Thread(new ForgotPasswordTask(this, email)).start();
    }
}
