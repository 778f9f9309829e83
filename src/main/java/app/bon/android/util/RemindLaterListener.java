/*
 * Records a request to be reminded later by setting the remind flag in the rating JSON and writing
 * the whole object to the rate file.
 */
package app.bon.android.util;

import android.content.DialogInterface;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	final JSONObject json;
	
	RemindLaterListener(JSONObject json) {
		this.json = json;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			json.put(BON.getResString(R.string.json_rate_remindMe), true);
			DialogUtil.saveText(json.toString(), BON.getResString(R.string.fn_rate));
		}
		catch (Exception ex) {}
	}
}
