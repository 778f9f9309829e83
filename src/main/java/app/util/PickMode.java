package app.util;

/**
 * Represents the mode of photo selection
 *
 */
public enum PickMode {
	
	SINGLE(0),
	MULTI_NATIVE(1),
	MULTI_LIB(2),
	/**
	 * openMediaPicker never returns NULL. Each code equals the constant's ordinal.
	 */
	NULL(3);
	
	int code;
	
	PickMode(int code) {
		this.code = code;
	}
	
}
