/*
 * Routes a tap on a send-failure notification back into the app, then finishes itself. It reads
 * msgId, which is -1 if absent, and opens the compose screen in COMPOSE mode when
 * BON.isAuthSuccess() is true. Otherwise it opens the main screen in a new cleared task after
 * sending a broadcast to close all history.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;
import mpp.bon.android.main.MainActivity;

public class MessageNotifActivity extends Activity {
    private long msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportDialogs.showNotificationResource(BON.getContext(), R.string.notif_sendmsg_service);
        this.msgId = getIntent().getLongExtra(BON.getResString(R.string.bundle_msgId), -1L);
        Activity currentActivity = BON.getCurrentActivity();
        Intent intent = null;
        if (BON.isAuthSuccess()) {
            Intent composeIntent = new Intent(currentActivity, MessageComposeActivity.class);
            // Finishing the visible compose screen keeps it from staying under the new one.
            if (currentActivity instanceof MessageComposeActivity) {
                currentActivity.finish();
            }
            intent = composeIntent;
        } else {
            Intent mainIntent = new Intent(currentActivity, MainActivity.class);
            // Starts main in a cleared task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BON.sendKillAllHistoryBroadcast();
            intent = mainIntent;
        }
        intent.putExtra(BON.getResString(R.string.bundle_msgId), this.msgId);
        intent.putExtra(BON.getResString(R.string.bundle_messageType), ComposeMode.COMPOSE);
        startActivity(intent);
        finish();
    }
}
