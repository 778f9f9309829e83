/*
 * Sends the unsave call for one message in place of the save call, passing its message id,
 * instance id, the item user's id and the recipient flag.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONMessageItem;
import app.bon.android.util.WebApi;

import org.json.JSONObject;

/**
 * Sends the unsave request for one message, retrying as SaveMessageTask does.
 */
class UnsaveTask extends SaveMessageTask {

    public UnsaveTask(MessageActivity messageActivity, Activity a, View v, JSONMessageItem item) {
        super(messageActivity, a, v, item);
    }

    UnsaveTask(MessageActivity messageActivity, UnsaveTask other) {
        super(messageActivity, other);
    }

    @Override
    protected JSONObject send() {
        return WebApi.unsaveMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId(), item.isAmRecipient());
    }

    @Override
    protected SaveMessageTask next() {
        // The next task is again an UnsaveTask built from this one, so any follow-up attempt still
        // unsaves rather than saves.
        return new UnsaveTask(messageActivity, this);
    }
}
