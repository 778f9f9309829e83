/*
 * One-shot global layout callback that lays out a feed item's image grid once real sizes are
 * known, then wakes a waiting thread. The tag check skips the layout if the view has been rebound
 * to another item in the meantime.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import chat.android.R;
import app.android.json.JSONFeedItem;

final class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RelativeLayout layout;
    final JSONFeedItem item;
    final Activity activity;
    final Thread thread;
    final View view;
    final LinearLayout innerLayout;
    final ImageView imageView;

    ItemLayoutListener(JSONFeedItem item, View view, Activity activity, RelativeLayout layout, LinearLayout innerLayout,
                       ImageView imageView, Thread measureThread) {
        this.item = item;
        this.view = view;
        this.activity = activity;
        this.layout = layout;
        this.innerLayout = innerLayout;
        this.imageView = imageView;
        this.thread = measureThread;
    }

    @Override
    public void onGlobalLayout() {
        // This is an identity comparison: only the exact item object stored in tag_item counts.
        if (item == view.getTag(R.string.tag_item))
            FeedViewBinder.layoutImageGridMeasured(activity, item, layout, innerLayout, imageView);
        try {
            // Removing itself keeps the callback one-shot; where the newer method is missing, the
            // older removeGlobalOnLayoutListener name is used.
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } catch (NoSuchMethodError e) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // notify needs the thread object's monitor held. It wakes one waiter on that object
        // whether or not the layout ran.
        synchronized (thread) {
            thread.notify();
        }
    }
}
