/*
 * Reuses MarkReadTask's attempt and retry logic, changing only the request sent and the type of
 * each retry.
 */
package mpp.bon.android.message;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONMessageItem;
import app.bon.android.util.WebApi;

import org.json.JSONObject;

/**
 * Sends one message item's mark-as-unread request, retrying as MarkReadTask does.
 */
class MarkUnreadTask extends MarkReadTask {

    public MarkUnreadTask(MessageActivity a, Activity ac, View v, JSONMessageItem i) {
        super(a, ac, v, i);
    }

    MarkUnreadTask(MessageActivity a, MarkUnreadTask t) {
        super(a, t);
    }

    @Override
    protected JSONObject send() {
        return WebApi.unreadMessage(item.getMsgId(), item.getInstanceId(), item.getUser().getId());
    }

    /**
     * Without this override a retry would be a plain MarkReadTask and send mark-as-read instead.
     */
    @Override
    protected MarkReadTask next() {
        return new MarkUnreadTask(activity, this);
    }
}
