/*
 * Stand-in for the Facebook SDK: the Like button. With no signed-in user it shows nothing
 * (an empty FrameLayout).
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {

	public enum Style {
		BUTTON
	}

	public enum ObjectType {
		PAGE
	}

	public LikeView(Context context) {
		super(context);
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLikeViewStyle(Style style) {
	}

	public void setObjectIdAndType(String objectId, ObjectType objectType) {
	}
}
