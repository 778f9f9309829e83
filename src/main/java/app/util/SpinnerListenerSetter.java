/*
 * A Runnable that, when run, attaches a stored item-selected listener to a stored Spinner, so the
 * assignment can be posted for later.
 */
package app.util;

import android.widget.AdapterView;
import android.widget.Spinner;

final class SpinnerListenerSetter implements Runnable {

	final Spinner spinner;
	final AdapterView.OnItemSelectedListener listener;

	SpinnerListenerSetter(Spinner spinner, AdapterView.OnItemSelectedListener listener) {

		this.spinner = spinner;
		this.listener = listener;

	}

	@Override
	public void run() {

		spinner.setOnItemSelectedListener(listener);

	}

}
