package app.bon.android.util;

import android.content.DialogInterface;

final class ThreadedCallListener implements DialogInterface.OnClickListener {
	final String pageId;
	final String picId;

	ThreadedCallListener(String pageId, String picId) {
		this.pageId = pageId;
		this.picId = picId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts the report on its own thread; pageId and picId pass unchanged.
		Thread thread = new Thread(new ThreadedCallRunnable(this));
		thread.start();
	}
}
