package app.android.json;

/**
 * Like state of a likeable object: its like id and whether the user likes it. The backend sends
 * no like info, so messages and feed items hold none yet.
 */
public class JSONLikeInfoItem {
	private long id;
	private boolean liked;

	public long getId() {
		return id;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
