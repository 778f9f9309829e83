/*
 * HashMap from integer keys to option labels, tied to a PrivacyFragment, whose values() lists the
 * labels in key order rather than hash order.
 */
package mpp.bon.android.settings.account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class OptionsMap extends HashMap<Integer, String> {

	final PrivacyFragment fragment;

	OptionsMap(final PrivacyFragment privacyFragment) {
		fragment = privacyFragment;
	}

	OptionsMap(final PrivacyFragment privacyFragment, final OptionsMap optionsMap) {
		super(optionsMap);
		this.fragment = privacyFragment;
	}

	// Values ordered by their integer key, starting at 0
	@Override
	public Collection<String> values() {
		final ArrayList<String> values = new ArrayList<>();
		// For keys 0, 1 and 2 mapped to A, B and C this returns [A, B, C]; a key missing from 0 to
		// size-1 puts null in its slot.
		for (int i = 0; i < this.size(); i++) {
			values.add(i, get(i));
		}
		return values;
	}
}
