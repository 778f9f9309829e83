package mpp.bon.android.settings.account;

/**
 * Implemented by account-settings fragments so the activity can ask each one to push its edits.
 */
public interface Saveable {

	// method called to save changes made in the parent activity's fragments
	public void doSaveChanges();
}
