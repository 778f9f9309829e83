/*
 * Runnable posted by RegisterProfileFragment.setSpinnerListener that attaches a selection listener
 * to a spinner when the queued message runs.
 */
package mpp.bon.android.main;

import android.widget.AdapterView;
import android.widget.Spinner;

class SpinnerListenerSetter implements Runnable {
	
	final RegisterProfileFragment fragment;
	final Spinner spinner;
	final AdapterView.OnItemSelectedListener listener;
	
	SpinnerListenerSetter(RegisterProfileFragment fragment, Spinner spinner, AdapterView.OnItemSelectedListener listener) {
		this.fragment = fragment;
		this.spinner = spinner;
		this.listener = listener;
	}	
	
	@Override
	public void run() {
		spinner.setOnItemSelectedListener(listener);
	}
}
