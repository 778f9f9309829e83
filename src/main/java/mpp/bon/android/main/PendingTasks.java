package mpp.bon.android.main;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * The login tasks a login screen has started, so they can all be cancelled at once (before the
 * password reset dialog opens).
 */
class PendingTasks {
    private final ArrayList<AsyncTask<?, ?, ?>> tasks = new ArrayList<AsyncTask<?, ?, ?>>();

    /** Keeps the task and hands it back, so a caller can write add(task).execute(). */
    <T extends AsyncTask<?, ?, ?>> T add(T task) {
        tasks.add(task);
        return task;
    }

    void cancelAll() {
        for (AsyncTask<?, ?, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
