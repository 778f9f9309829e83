/*
 * Holds one event user's id and the image URL chosen for that user by EventUserCollection; both
 * are fixed at construction.
 */
package mpp.bon.android.event;

public class EventUserImage {

    //class variables
    private String imageUrl;
    private long id;

    public EventUserImage(String imageUrl, long id) {

        this.imageUrl = imageUrl;
        this.id = id;
    }

    public String getImageUrl () { return imageUrl; }

    public long getId () { return id; }
}
