package chat.android;

/**
 * Possible orientations; NONE stands for no orientation chosen.
 */
public enum OrientationMode 
{
	NONE,
	PORTRAIT,
	LANDSCAPE,
	SQUARE;
}
