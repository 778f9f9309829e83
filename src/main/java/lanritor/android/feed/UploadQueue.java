/*
 * Tracks one status's media uploads in two places. pendingTasks is a FIFO whose head is the task
 * currently running. entries holds the result of each finished task, keyed by source URI. Callers
 * enqueue tasks and call startNext to run the head. When the head completes, finishHead moves its
 * result into entries and removes it. Removing an attachment pauses its entry rather than deleting
 * it. Later queries can then count or collect ids and URIs, either skipping or including the
 * paused entries.
 */
package lanritor.android.feed;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import app.bon.android.util.MediaType;

import org.json.JSONObject;

public class UploadQueue {

    protected LinkedList<BaseStatusActivity$StatusUploadTask> pendingTasks;
    public HashMap<Uri,UploadEntry> entries;

    public UploadQueue(){
        pendingTasks = new LinkedList<BaseStatusActivity$StatusUploadTask>();
        entries = new HashMap<Uri,UploadEntry>();
    }

    /**
     * enqueue never starts a task. It returns true when a finished entry with a positive media id
     * was simply resumed, or when the new task is now the only one queued. It returns false when
     * other tasks are ahead of it.
     */
    public boolean enqueue(BaseStatusActivity$StatusUploadTask task){
        boolean startedTask = true;
        if (entries.containsKey(task.getUri()) && entries.get(task.getUri()).upload != null && entries.get(task.getUri()).upload.getMediaId() > 0)
            entries.get(task.getUri()).resume();
        else {
            pendingTasks.add(task);
            if (pendingTasks.size() != 1)
                startedTask = false;
        }

        return startedTask;
    }

    /**
     * A head whose URI already has a positive-id entry is dropped without running, keeping that
     * entry, and the next head is tried recursively. An empty queue does nothing.
     */
    public void startNext(){
        if (pendingTasks.peek() != null && entries.containsKey(pendingTasks.peek().getUri()) && entries.get(pendingTasks.peek().getUri()).upload != null
                && entries.get(pendingTasks.peek().getUri()).upload.getMediaId() > 0){
            pendingTasks.poll();
            startNext();
        }
        else if (!pendingTasks.isEmpty())
            pendingTasks.peek().execute();
    }

    /**
     * The queue must be non-empty, and its head must be the task that just completed. The head is
     * not started again here.
     */
    public void finishHead(boolean paused){
        BaseStatusActivity$StatusUploadTask headTask = pendingTasks.peek();
        UploadEntry entry = new UploadEntry(this, headTask.getUri(), headTask.getUploadResult(), paused);
        // Example: a result with media id 0, or no result at all, is stored as paused, so default
        // queries never report it. The new entry replaces any earlier one for the same URI.
        if (paused || entry.upload == null || entry.upload.getMediaId() <= 0)
            entry.paused = true;
        entries.put(entry.uri, entry);
        pendingTasks.poll();
    }

    /**
     * Only the first matching task is removed. A task that has started but not finished has its
     * upload cancelled before it is dropped.
     */
    public void removeTask(Uri uri){
        boolean found = false;
        for (int i=0; i<pendingTasks.size() && !found; i++){
            BaseStatusActivity$StatusUploadTask task = pendingTasks.get(i);
            if (task.getUri().equals(uri)) {
                if (task.isStarted() && !task.isFinished())
                    task.cancelUpload();
                pendingTasks.remove(task);
                found = true;
            }
        }

        if (entries.containsKey(uri))
            entries.get(uri).pause();
    }

    /**
     * The head is cancelled but stays in the list unless removeAllAfter replaces the whole list,
     * head included, with an empty one.
     */
    public void cancelCurrent(boolean removeAllAfter){
            if (!pendingTasks.isEmpty())
                pendingTasks.peek().cancelUpload();

        if (removeAllAfter){
            pendingTasks = null;
            pendingTasks = new LinkedList<BaseStatusActivity$StatusUploadTask>();
        }
    }

    /**
     * Keys are collected first and removed afterwards, because removing from the HashMap while
     * iterating its key set would throw ConcurrentModificationException.
     */
    public void clearFinished(boolean includePaused){
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (Uri key : entries.keySet()) {
            if (includePaused || !entries.get(key).paused)
                uris.add(key);
        }
        for (Uri uri : uris) {
            entries.remove(uri);
        }
    }

    /**
     * Example with nothing queued and one paused entry: isIdle(false, x) and isIdle(true, false)
     * return true, while isIdle(true, true) returns false. Any queued task makes the result false
     * whatever the flags.
     */
    public boolean isIdle(boolean alsoCheckFinished, boolean includePaused){
        boolean queueIsIdle = pendingTasks.isEmpty();

        if (queueIsIdle && alsoCheckFinished){
                for (UploadEntry entry : entries.values()) {
                    if (includePaused || !entry.paused) {
                        queueIsIdle = false;
                        break;
                    }
                }
        }

        return queueIsIdle;
    }

    // Only the queued tasks are searched; the flags have no effect
    public boolean containsUri(Uri uri, boolean checkFinished, boolean includePaused){
        boolean contains = false;
        for (BaseStatusActivity$StatusUploadTask task : pendingTasks) {
            if (task.getUri().equals(uri)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Entries without a result are skipped. With includePaused false, entries made by finishHead
     * contribute only positive ids, because non-positive ones are stored paused.
     */
    public ArrayList<Long> getUploadIds(boolean includePaused){
        ArrayList<Long> ids = new ArrayList<Long>();
        for (UploadEntry entry : entries.values()){
            if ((includePaused || !entry.paused) && entry.upload != null)
                ids.add(entry.upload.getMediaId());
        }
        return ids;
    }

    public ArrayList<Long> getPhotoIds(boolean includePaused){
        ArrayList<Long> ids = new ArrayList<Long>();
        for (UploadEntry entry : entries.values()){
            if ((includePaused || !entry.paused) && entry.upload.getContentType() == MediaType.PHOTO)
                ids.add(entry.upload.getMediaId());
        }
        return ids;
    }

    public ArrayList<Long> getVideoIds(boolean includePaused){
        ArrayList<Long> ids = new ArrayList<Long>();
        for (UploadEntry entry : entries.values()){
            if ((includePaused || !entry.paused) && entry.upload.getContentType() == MediaType.VIDEO)
                ids.add(entry.upload.getMediaId());
        }
        return ids;
    }

    public ArrayList<Uri> getQueuedUris(){
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (BaseStatusActivity$StatusUploadTask task : pendingTasks){
            uris.add(task.getUri());
        }
        return uris;
    }

    /**
     * The HashSet merges a URI that is both finished and queued into one item, and the returned
     * order is not meaningful. Queued URIs are added regardless of includePaused.
     */
    public ArrayList<Uri> getAllUris(boolean includePaused){
        HashSet<Uri> uris = new HashSet<Uri>();
        for (UploadEntry entry : entries.values()){
            if (includePaused || !entry.paused)
                uris.add(entry.uri);
        }
        for (Uri uri : getQueuedUris())
            uris.add(uri);
        return new ArrayList<Uri>(uris);
    }

    /**
     * Finished entries are classified by their upload's content type, while queued URIs are
     * classified through MediaType.fromUri with the given activity.
     */
    public ArrayList<Uri> getPhotoUris(Activity activity, boolean includePaused){
        HashSet<Uri> uris = new HashSet<Uri>();
        for (UploadEntry entry : entries.values()){
            if ((includePaused || !entry.paused) && entry.upload.getContentType() == MediaType.PHOTO)
                uris.add(entry.uri);
        }
        for (Uri uri : getQueuedUris()){
            if (MediaType.fromUri(activity, uri) == MediaType.PHOTO)
                uris.add(uri);
        }
        return new ArrayList<Uri>(uris);
    }

    public ArrayList<Uri> getVideoUris(Activity activity, boolean includePaused){
        HashSet<Uri> uris = new HashSet<Uri>();
        for (UploadEntry entry : entries.values()){
            if ((includePaused || !entry.paused) && entry.upload.getContentType() == MediaType.VIDEO)
                uris.add(entry.uri);
        }
        for (Uri uri : getQueuedUris()){
            if (MediaType.fromUri(activity, uri) == MediaType.VIDEO)
                uris.add(uri);
        }
        return new ArrayList<Uri>(uris);
    }

    /**
     * Each result becomes its content type, a colon and its media id, with "r" added when paused;
     * for example, a paused item with id 42 ends in ":42r". Entries without a result are left out.
     */
    private ArrayList<String> describeEntries(){
        ArrayList<String> descriptions = new ArrayList<String>();
        for (UploadEntry entry : entries.values()){
            if (entry.upload == null)
                continue;
            descriptions.add(entry.upload.getContentType() + ":" +
                    entry.upload.getMediaId() + (entry.paused ? "r" : ""));
        }
        return descriptions;
    }

    /**
     * The queue and entries are written only when something is queued or any entry exists, paused
     * ones included. Otherwise the object holds just IsEmpty. Exceptions are swallowed, and
     * whatever was already added is returned.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();

        try {
            if (!this.isIdle(true, true)) {
                json.put("QueuedTaskStrs", this.getQueuedUris());
                json.put("FinishedTaskIds", describeEntries());
            } else
                json.put("IsEmpty", true);
        } catch (Exception e) {
        }

        return json;
    }

}
