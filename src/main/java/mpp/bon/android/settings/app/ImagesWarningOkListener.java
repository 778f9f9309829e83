/*
 * OK handler of the data-use warning. It stores the load-images setting as true through the
 * parent's editor, using commit so the write finishes before onClick returns.
 */
package mpp.bon.android.settings.app;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

class ImagesWarningOkListener implements DialogInterface.OnClickListener {
	final ImagesPreferenceListener parent;

	ImagesWarningOkListener(final ImagesPreferenceListener imagesPreferenceListener) {
		parent = imagesPreferenceListener;
	}

	public void onClick(DialogInterface di, int i) {
		parent.editor.putBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), true).commit();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
