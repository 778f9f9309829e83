package mpp.bon.android.settings.account;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order is the page order used by the pager and the spinner. Each code equals the
 * ordinal, so a new page must be added in both places.
 */
public enum AccountPage {

	// valid pages, in display order
	EDIT_PROFILE(0, "Edit Profile"),
	EDIT_LOCATION(1, "Edit Location"),
	EDIT_RELATIONSHIP(2, "Edit Relationship"),
	EDIT_INTRODUCTION(3, "Edit Introduction"),
	EDIT_PRIVACY(4, "Edit Privacy"),
	UPDATE_PHOTO(5, "Update Profile Photo"),
	CHANGE_PASSWORD(6, "Change Password");

	/*
	 * FIELDS
	 */

	// code associated with the page
	private int code;

	// the page's label
	private String label;

	/*
	 * CONSTRUCTORS
	 */

	private AccountPage(int code, String label) {
		// code must match the constant's position, because pages are looked up with
		// values()[index].
		this.code = code;
		this.label = label;
	}

	/*
	 * ACCESSORS
	 */

	// returns the page's associated code
	public int getCode() {
		return this.code;
	}

	// returns the page's label
	public String getLabel() {
		return this.label;
	}

	/*
	 * STATIC METHODS
	 */

	// returns a list of the page labels
	public static List<String> getLabels() {
		// Labels come back in declaration order, so list index equals page position.
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < AccountPage.values().length; i++)
			labels.add(AccountPage.values()[i].getLabel());
		return labels;
	}
}
