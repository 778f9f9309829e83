/*
 * Keeps one per-user flag, stored as JSON in a file named from the session user id. The
 * constructor reads the flag, or on first use writes the default true. enableLocationAlert changes
 * only the in-memory value, so saveSettings must be called to persist it.
 */
package chat.android;

import app.bon.android.util.DialogUtil;

import org.json.JSONObject;

public class LocationAlertSettings {
	private String settingsFileName = BON.getSessionUserId() + "_" + BON.getResString(R.string.fn_settings_suffix);
	private boolean alertLocationServices;

	public LocationAlertSettings() {
		if (DialogUtil.fileExists(settingsFileName)) {
			JSONObject json = DialogUtil.loadJson(settingsFileName);
			// A file that lacks the key still yields true.
			this.alertLocationServices = json.optBoolean(BON.getResString(R.string.json_settings_alertLocationServices), true);
			
		} else {
			this.alertLocationServices = true;
			this.saveSettings();
		}
	}

	public void saveSettings() {
		JSONObject json = this.toJson();
		DialogUtil.saveJson(settingsFileName, json);
		
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(BON.getResString(R.string.json_settings_alertLocationServices), this.alertLocationServices);
		} catch (Exception e) {

		}
		return json;
	}


	public void enableLocationAlert() {
		this.alertLocationServices = true;
		
	}
}
