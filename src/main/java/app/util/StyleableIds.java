package app.util;

import chat.android.R;

/**
 * The styleable attributes of ScaledImageView, as aapt generates them in R.styleable from
 * res/values/attrs.xml.
 */
public final class StyleableIds {

	public static final int[] ScaledImageView = R.styleable.ScaledImageView;
	public static final int ScaledImageView_matchWidth = R.styleable.ScaledImageView_matchWidth;
	public static final int ScaledImageView_matchHeight = R.styleable.ScaledImageView_matchHeight;
	public static final int ScaledImageView_enforceSquare = R.styleable.ScaledImageView_enforceSquare;

	private StyleableIds() {
	}
}
