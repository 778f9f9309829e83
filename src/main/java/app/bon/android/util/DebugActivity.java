/*
 * Opens a debug screen that lists every emoji from EmojiConverter in a dialog, with one line per
 * emoji giving its shortcode, emoji and unicode separated by " ||| ".
 */
package app.bon.android.util;

import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Queue;

import chat.android.R;
import mpp.bon.android.util.model.activity.BONActivity;
import app.util.EmojiConverter;
import app.util.EmojiEntry;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class DebugActivity extends BONActivity {
    app.util.ApiClient task = null;
    HttpPost postRequest = null;
    HttpGet getRequest = null;
    int retryCount = 0;
    Queue<app.util.tls.HttpRequest2> pendingQueue = new ArrayDeque<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        String s = "";
        for(EmojiEntry e : EmojiConverter.getEmojis()) {
            s += e.shortcode + " ||| " + e.emoji + " ||| " + e.unicode + "\n";
        }
        ReportDialogs.showDebugDialog(this, EmojiConverter.toEmoji(s));
    }
}
