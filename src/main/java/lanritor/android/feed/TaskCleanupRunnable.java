/*
 * Runnable that cancels a status upload task's request and then its uploader.
 */
package lanritor.android.feed;

class TaskCleanupRunnable implements Runnable {
    final oldStatusActivity$StatusUploadTask task;

    TaskCleanupRunnable(oldStatusActivity$StatusUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // Both calls share one try, so if the request cancel throws, the uploader is not
            // cancelled and the error is dropped.
            task.request.cancel();
            task.uploader.cancel();
        }
        catch (Exception e) { }
    }
}
