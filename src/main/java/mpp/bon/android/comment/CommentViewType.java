/*
 * Comment list row kinds; getView indexes values() by viewType, so numbers must match ordinals.
 */
package mpp.bon.android.comment;

enum CommentViewType {

	ROOT(0),
	ITEM(1),
	LOADING(2);
	
	private int viewType;
	
	CommentViewType(int viewType) {
		this.viewType = viewType;
	}
	
	public int getViewType() {
		return viewType;
	}
}
