/*
 * Dialog button handler that reads the typed URL and either shows a toast or clears the activity's
 * state and shows the link.
 */
package lanritor.android.feed;

import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

import app.bon.android.util.ReportDialogs;

class AttachUrlListener implements DialogInterface.OnClickListener {
	
	final BaseStatusActivity activity;
	final EditText urlInput;
	
	AttachUrlListener(BaseStatusActivity activity, EditText urlInput){
		this.activity = activity;
		this.urlInput = urlInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = urlInput.getText().toString();
		// find() only needs a URL somewhere in the text, so text that merely contains one passes,
		// and the whole text, not the matched part, goes to showLink.
		if(!Patterns.WEB_URL.matcher(url).find()){
			ReportDialogs.showLongCenterToast("Please enter a valid URL");
		} else {
			// Invalid input never reaches here, so a rejected URL leaves the current attachments
			// untouched.
			activity.clearState();
			activity.showLink(url);
		}
	}

}
