package mpp.util.mediachooser;

/**
 * One image or video file listed by the chooser, with its MediaStore id for the thumbnail.
 */
public class MediaItem {

	public String path;
	public boolean selected;
	public final long id;
	public final boolean video;

	public MediaItem(String path, long id, boolean video) {
		this.path = path;
		this.id = id;
		this.video = video;
	}
}
