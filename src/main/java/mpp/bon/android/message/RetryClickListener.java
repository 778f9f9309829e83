/*
 * Dialog button handler that calls retryTask(true) on the message loader it was given, whichever
 * button is pressed.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final MessageActivity.GetMessages messages;

    RetryClickListener(MessageActivity.GetMessages messages) {
        this.messages = messages;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        messages.retryTask(true);
    }
}
