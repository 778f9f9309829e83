/*
 * The three registration steps in order, each carrying its pager index from 0 to 2.
 */
package mpp.bon.android.main;

public enum RegisterPage {
	SIGNUP(0),
	LOCATION(1),
	PROFILE(2);
	
	private int value;
	
	private RegisterPage(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
