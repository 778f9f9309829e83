/*
 * Validates the email typed into the forgot-password dialog and, if it passes, starts the
 * password-reset request. On a click it shows the spinner and hides the keyboard before checking
 * anything. Each failed check hides the spinner, dismisses the dialog and opens a retry dialog.
 * Only a passing email starts a ForgotPasswordTask.
 */
package app.bon.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Matcher;

import chat.android.BON;

/**
 * Dialog button listener; the spinner, the input field and the activity are shared with
 * ForgotPasswordDialogListener and ForgotPasswordTask, which both receive this object.
 */
final class EmailValidateClickListener implements DialogInterface.OnClickListener {

    final SpinnerOverlay spinner;
    final EditText       input;
    final Activity       activity;

    EmailValidateClickListener(SpinnerOverlay spinner, EditText input, Activity activity) {
        this.spinner = spinner;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // show the spinner
        spinner.show();

        // hide the input keyboard
        BON.hideSoftKeyboard(input.getWindowToken());

        // Built once and passed to whichever retry dialog is shown below, so a retry always goes
        // through the same listener.
        final ForgotPasswordDialogListener listener = new ForgotPasswordDialogListener(this);

        // build and run our request thread
        String email = input.getText().toString();
        String phone = null;

        // validate that something was entered
        if(email == null || email.equals("")) {
            // hide spinner
            spinner.hide();

            // hide current dialog
            dialog.dismiss();

            // launch the dialog
            ReportDialogs.showRetryDialog(activity, "Please ensure that you have filled in all of the required fields.", "Retry", listener);

        } else if(phone != null && phone.equals("")) {
            // hide spinner
            spinner.hide();

            // hide current dialog
            dialog.dismiss();

            // launch the dialog
            ReportDialogs.showRetryDialog(activity, "Please ensure that you have filled in all of the required fields.", "Retry", listener);

        } else {

            // validate email pattern
            Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email);
            Matcher phoneMatcher = phone != null ? Patterns.PHONE.matcher(phone) : null;

            if(!emailMatcher.find() || (phoneMatcher != null && !phoneMatcher.find())) {
                // hide spinner
                spinner.hide();

                // hide current dialog
                dialog.dismiss();

                // launch the dialog
                ReportDialogs.showRetryDialog(activity,
                        "The information you have entered appears to be invalid. Please try again", "Retry", listener);
            } else {
                // The task runs on a new thread so the dialog callback returns at once; the
                // spinner is left showing on this path.
                new Thread(new ForgotPasswordTask(this, email)).start();
            }
        }
    }
}
