package mpp.util.crop;

/**
 * How a crop screen hands back its result. URI: the cropped image is written to the requested
 * output file and its URI is returned as the String extra "data".
 */
public enum CropReturnType {
	URI(1);

	private final int value;

	CropReturnType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
