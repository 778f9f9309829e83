/*
 * A ProfileFragment subclass whose onCreateView returns null, so the fragment supplies no view of
 * its own.
 */
package mpp.bon.android.settings.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RefreshListener extends mpp.bon.android.view.ProfileFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return null;
	}
}
