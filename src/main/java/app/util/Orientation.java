/*
 * Four screen shapes, each carrying a display label returned by getLabel.
 */
package app.util;

public enum Orientation {

	NONE("None"),
	PORTRAIT("Portrait"),
	LANDSCAPE("Landscape"),
	SQUARE("Square");

	private String label;

	Orientation(String label) {

		this.label = label;

	}

	public String getLabel() {

		return label;

	}

}
