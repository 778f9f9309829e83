/*
 * Records that the user declined to rate by setting the ignore flag in the rating JSON and writing
 * the whole object back to the rate file.
 */
package app.bon.android.util;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

final class IgnoreRateListener implements DialogInterface.OnClickListener {
	final JSONObject json;

	IgnoreRateListener(JSONObject json) {
		this.json = json;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			json.put(BON.getResString(R.string.json_rate_ignoreRate), true);
			DialogUtil.saveText(json.toString(), BON.getResString(R.string.fn_rate));
		} catch (Exception e) {
		}
	}
}
