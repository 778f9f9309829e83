package app.bon.android.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Placeholder drawable shown in an ImageView while ImageDownloaderService fetches its image. It
 * remembers the download request (extras bundle_url and bundle_img), so a finished download is
 * only shown if the view still waits for it.
 */
public class IntentHoldingDrawable extends ColorDrawable {
	private final Intent intent;

	public IntentHoldingDrawable(Intent intent) {
		super(Color.LTGRAY);
		this.intent = intent;
	}

	public Intent getIntent() {
		return intent;
	}
}
