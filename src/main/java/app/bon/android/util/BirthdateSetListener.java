/*
 * Fills a text field from a date picker, showing the date formatted for display and keeping its
 * IsoDateTime string in the field's tag.
 */
package app.bon.android.util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import chat.android.R;
import app.util.TimeUtils;
import app.util.tls.IsoDateTime;

final class BirthdateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditText input;

	BirthdateSetListener(EditText input) {
		this.input = input;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker reports monthOfYear counting from zero, and it is passed on unchanged.
		IsoDateTime date = new IsoDateTime(dayOfMonth, monthOfYear, year);
		input.setText(TimeUtils.formatDate(date));
		// The tag, stored under tag_birthdate, holds the machine form, so code reading the field
		// need not parse the display text.
		input.setTag(R.string.tag_birthdate, date.toString());
	}
}
