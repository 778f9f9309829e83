/*
 * Result record for one finished upload, kept in UploadQueue.entries under its source URI. When
 * paused is set, the queue's id and URI queries leave the entry out unless told to include paused
 * entries.
 */
package lanritor.android.feed;

import android.net.Uri;

import app.android.json.JSONMediaItem;

public class UploadEntry {

    final UploadQueue queue;
    Uri uri = null;
    JSONMediaItem upload = null;
    public boolean paused = false;

    public UploadEntry(UploadQueue queue, Uri uri, JSONMediaItem upload, boolean paused){
        this.queue = queue;
        this.uri = uri;
        this.upload = upload;
        this.paused = paused;
    }

    public void pause(){
        this.paused = true;
    }

    public void resume(){
        this.paused = false;
    }

}
