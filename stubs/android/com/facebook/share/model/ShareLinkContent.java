/*
 * Stand-in for the Facebook SDK: a link to share.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stores only the URL; the SDK exposes getContentUrl.
 */
public final class ShareLinkContent extends ShareContent {

	private final Uri contentUrl;

	private ShareLinkContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public static final class Builder {

		private Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(contentUrl);
		}
	}
}
