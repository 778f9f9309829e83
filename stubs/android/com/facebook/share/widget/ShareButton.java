/*
 * Stand-in for the Facebook SDK: the Share button. It shows the word "Share" and keeps the
 * content set on it; with no Facebook app or user, a click shares nothing.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {

	private ShareContent shareContent;

	public ShareButton(Context context) {
		this(context, null);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Share");
		}
	}

	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}
}
