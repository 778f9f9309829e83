/*
 * Holds one finished upload's URI, its media reply and a suspended flag. UploadQueue2 stores these
 * by URI and switches the flag through suspend and resume.
 */
package lanritor.android.feed;

import android.net.Uri;

import app.android.json.JSONMediaItem;

/**
 * Describes an uploaded item; holds its URI and its media response
 */
public class UploadState {
    final UploadQueue2 owner;

    Uri uri;
    JSONMediaItem media;
    public boolean suspended;

    /**
     * Fields are first set to null and false, then overwritten by the arguments, so the stored
     * values are exactly those passed in.
     */
    public UploadState(UploadQueue2 owner, Uri uri, JSONMediaItem media, boolean suspended) {
        this.owner = owner;
        this.uri = null;
        this.media = null;
        this.suspended = false;

        this.uri = uri;
        this.media = media;
        this.suspended = suspended;
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }
}
