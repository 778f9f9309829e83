package app.bon.android.util;

import android.content.DialogInterface;

final class ThreadedCallListener implements DialogInterface.OnClickListener {
	final String first;
	final String second;

	ThreadedCallListener(String first, String second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Starts the report on its own thread; first and second pass unchanged.
		Thread thread = new Thread(new ThreadedCallRunnable(this));
		thread.start();
	}
}
