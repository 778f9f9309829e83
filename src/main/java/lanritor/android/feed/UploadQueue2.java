package lanritor.android.feed;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import app.bon.android.util.MediaType;

import org.json.JSONObject;

/**
 * Tracks queued uploads and the states of the finished ones.
 */
public class UploadQueue2 {

    /**
     * The head of the list is the running upload. The others wait in order behind it.
     */
    protected LinkedList<oldStatusActivity$StatusUploadTask> queuedTasks;
    /**
     * Stored results keyed by source URI, one per URI. A later result for the same URI replaces
     * the earlier one.
     */
    public HashMap<Uri, UploadState> uploadStates;

    public UploadQueue2() {
        queuedTasks = new LinkedList<oldStatusActivity$StatusUploadTask>();
        uploadStates = new HashMap<Uri, UploadState>();
    }

    /**
     * Returns true when a finished upload for the URI was resumed, or when the task is now alone
     * in the queue. Returns false when other tasks are ahead of it.
     */
    public boolean enqueue(oldStatusActivity$StatusUploadTask task) {
        boolean startUpload = true;

        // If the user's already uploaded this one, just resume it
        if (uploadStates.containsKey(task.getUri()) &&
            uploadStates.get(task.getUri()).media != null &&
            uploadStates.get(task.getUri()).media.getMediaId() > 0) {
            uploadStates.get(task.getUri()).resume();
        }

        // Otherwise just add the upload; don't execute unless this'll be just the only thing in the queue
        else {
            queuedTasks.add(task);
            // With one task already running the size becomes 2, so this task waits for startNext.
            startUpload = queuedTasks.size() == 1;
        }

        return startUpload;
    }

    /**
     * Heads whose URI already has stored media with a positive id are retired without running. It
     * recurses until a head needs uploading or the queue is empty.
     */
    public void startNext() {
        if (queuedTasks.peek() != null && uploadStates.containsKey(queuedTasks.peek().getUri()) &&
            uploadStates.get(queuedTasks.peek().getUri()).media != null &&
            uploadStates.get(queuedTasks.peek().getUri()).media.getMediaId() > 0) {
            queuedTasks.poll();
            startNext();
        }
        else if (!queuedTasks.isEmpty()) {
            queuedTasks.peek().execute();
        }
        return;
    }

    /**
     * The queue must not be empty, since peek() would return null. The state is suspended when
     * asked, or when the response has no media or its id is zero or less.
     */
    public void finishCurrent(boolean suspend) {
        oldStatusActivity$StatusUploadTask realTask = queuedTasks.peek();

        // Create and save an uploaded state to the queue
        UploadState uploadState = new UploadState(this, realTask.getUri(), realTask.getResponse(), suspend);

        if (suspend || uploadState.media == null || uploadState.media.getMediaId() <= 0) {
            uploadState.suspend();
        }

        // The result is stored before the head is removed. An existing state for the same URI is
        // replaced.
        uploadStates.put(uploadState.uri, uploadState);
        queuedTasks.poll();
        return;
    }

    /**
     * The finished state is suspended, not removed, so a later enqueue of the same URI can resume
     * it.
     */
    public void removeUpload(Uri uri) {
        // If we've got it queued, delete it from the queue and cancel it if necessary
        for (int i = 0; i < queuedTasks.size(); i++) {
            oldStatusActivity$StatusUploadTask task = queuedTasks.get(i);
            if (task.getUri().equals(uri)) {
                if (task.isStarted() && !task.isFinished()) {
                    task.cancelUpload();
                }
                queuedTasks.remove(task);
                // Only the first match is removed. A URI queued twice keeps its later copy.
                break;
            }
        }

        // ...but if we've uploaded it, suspend it
        if (uploadStates.containsKey(uri)) {
            uploadStates.get(uri).suspend();
        }
    }

    /**
     * Without removeAll, the cancelled head and the waiting tasks stay queued. Stored states
     * are untouched either way.
     */
    public void clearQueue(boolean removeAll) {

        // Cancel out our current top upload
        if (!queuedTasks.isEmpty()) {
            queuedTasks.peek().cancelUpload();
        }

        // Start over with an empty queue
        if (removeAll) {
            queuedTasks = null;
            queuedTasks = new LinkedList<oldStatusActivity$StatusUploadTask>();
        }

        return;
    }

    /**
     * Example: with an empty queue and one suspended state, isIdle(true, false) is true and
     * isIdle(true, true) is false.
     */
    public boolean isIdle(boolean checkFinished, boolean checkSuspended) {
        boolean isIdle = queuedTasks.isEmpty();
        if (isIdle && checkFinished) {
            for (UploadState uploadState : uploadStates.values()) {
                if (uploadState.suspended && !checkSuspended) {
                    continue;
                }
                isIdle = false;
                break;
            }
        }
        return isIdle;
    }

    /**
     * Only queued tasks are searched. Stored states are not consulted.
     */
    public boolean containsUri(Uri uri, boolean searchFinished, boolean ignoreSuspended) {
        boolean contained = false;

        // See if the URI's stored in the queued tasks
        for (oldStatusActivity$StatusUploadTask task : queuedTasks) {
            if (task.getUri().equals(uri)) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    /**
     * includeSuspended=true keeps suspended states in. States saved without media are always
     * suspended, and they are skipped.
     */
    public ArrayList<Long> getUploadIds(boolean includeSuspended) {
        ArrayList<Long> uploadIds = new ArrayList<Long>();
        for (UploadState uploadState : uploadStates.values()) {
            if (uploadState.suspended && !includeSuspended || uploadState.media == null) {
                continue;
            }
            uploadIds.add(uploadState.media.getMediaId());
        }
        return uploadIds;
    }

    public ArrayList<Long> getPhotoIds(boolean includeSuspended) {
        ArrayList<Long> photoIds = new ArrayList<Long>();
        for (UploadState uploadState : uploadStates.values()) {
            // && binds tighter than ||. A state is skipped when it is suspended and filtered out,
            // or when it has no media or is not a photo.
            if (uploadState.media == null || uploadState.suspended && !includeSuspended ||
                uploadState.media.getContentType() != MediaType.PHOTO) {
                continue;
            }
            photoIds.add(uploadState.media.getMediaId());
        }
        return photoIds;
    }

    public ArrayList<Long> getVideoIds(boolean includeSuspended) {
        ArrayList<Long> videoIds = new ArrayList<Long>();
        for (UploadState uploadState : uploadStates.values()) {
            if (uploadState.media == null || uploadState.suspended && !includeSuspended ||
                uploadState.media.getContentType() != MediaType.VIDEO) {
                continue;
            }
            videoIds.add(uploadState.media.getMediaId());
        }
        return videoIds;
    }

    /**
     * Queue order, head first. Duplicates are kept.
     */
    public ArrayList<Uri> getQueuedUris() {
        ArrayList<Uri> queuedUris = new ArrayList<Uri>();
        for (oldStatusActivity$StatusUploadTask task : queuedTasks) {
            queuedUris.add(task.getUri());
        }
        return queuedUris;
    }

    /**
     * A URI that is both stored and queued appears once. The list follows HashSet order, not queue
     * order.
     */
    public ArrayList<Uri> getAllUris(boolean includeSuspended) {
        HashSet<Uri> allUris = new HashSet<Uri>();
        for (UploadState finishedState : uploadStates.values()) {
            if (finishedState.suspended && !includeSuspended) {
                continue;
            }
            allUris.add(finishedState.uri);
        }
        for (Uri uri : getQueuedUris()) {
            allUris.add(uri);
        }

        return new ArrayList<Uri>(allUris);
    }

    /**
     * Stored states are classed by their recorded content type, queued URIs by MediaType.fromUri.
     */
    public ArrayList<Uri> getPhotoUris(Activity activity, boolean includeSuspended) {
        HashSet<Uri> photoUris = new HashSet<Uri>();
        for (UploadState finishedState : uploadStates.values()) {
            if (finishedState.media == null || finishedState.suspended && !includeSuspended ||
                finishedState.media.getContentType() != MediaType.PHOTO) {
                continue;
            }
            photoUris.add(finishedState.uri);
        }
        for (Uri uri : getQueuedUris()) {
            if (MediaType.fromUri(activity, uri) == MediaType.PHOTO) {
                photoUris.add(uri);
            }
        }

        return new ArrayList<Uri>(photoUris);
    }

    /**
     * Video counterpart of getPhotoUris.
     */
    public ArrayList<Uri> getVideoUris(Activity activity, boolean includeSuspended) {
        HashSet<Uri> videoUris = new HashSet<Uri>();
        for (UploadState finishedState : uploadStates.values()) {
            if (finishedState.media == null || finishedState.suspended && !includeSuspended ||
                finishedState.media.getContentType() != MediaType.VIDEO) {
                continue;
            }
            videoUris.add(finishedState.uri);
        }
        for (Uri uri : getQueuedUris()) {
            if (MediaType.fromUri(activity, uri) == MediaType.VIDEO) {
                videoUris.add(uri);
            }
        }

        return new ArrayList<Uri>(videoUris);
    }

    /**
     * One entry per state with media as type:id, with "r" when suspended. For example, a suspended item with
     * media id 42 gives "<type>:42r".
     */
    private ArrayList<String> describeFinished() {
        ArrayList<String> finishedStrings = new ArrayList<String>();
        for (UploadState state : uploadStates.values()) {
            if (state.media == null) {
                continue;
            }
            finishedStrings.add(state.media.getContentType() + ":" + state.media.getMediaId() + (state.suspended ? "r" : ""));
        }
        return finishedStrings;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();

        try {
            // Suspended states count here, so IsEmpty is written only when nothing is queued and
            // no state is stored.
            if (!isIdle(true, true)) {

                jo.put("QueuedTaskStrs", getQueuedUris());
                jo.put("FinishedTaskIds", describeFinished());
            }
            else {
                // Any failure while filling the object is swallowed, and a partly filled object is
                // returned.
                jo.put("IsEmpty", true);
            }
        }
        catch (Exception e) {
        }

        return jo;
    }
}
