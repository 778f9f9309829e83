/*
 * Shows a plain list dialog of account actions whose labels come from AccountPage, and opens the
 * matching page through NavigationHelper when one is tapped. An optional Runnable set with
 * setCallback runs after a tap only if the navigation call reported failure. The item index of
 * each tap is tied to the case numbers in the switch, so the label order and the cases must stay
 * in step.
 */
package mpp.bon.android.view.slidingmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mpp.bon.android.settings.account.AccountPage;
import app.bon.android.util.NavigationHelper;

public class MoreProfileSettingsDialog extends DialogFragment {

	/**
	 * Optional; when it is null a failed navigation has no further effect.
	 */
	Runnable callback;

	public void setCallback( Runnable callback ) { this.callback = callback; }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The index handed to onClick is the position in the label list, so getLabels must yield
		// the entries in the same order as cases 0 to 6 below.
		builder.setItems( AccountPage.getLabels().toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {

			@Override protected Object clone() throws CloneNotSupportedException { return super.clone(); }

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// the callback runs only when the chosen page could not be opened
				boolean result = true;
				switch( which ) {
					case 0: // edit profile
						result = !NavigationHelper.openEditProfile( getActivity() );
						break;
					case 1: // edit location
						result = !NavigationHelper.openEditLocation( getActivity() );
						break;
					case 2: // edit relationship
						result = !NavigationHelper.openEditRelationship( getActivity() );
						break;
					case 3: // introduction
						result = !NavigationHelper.openEditIntroduction( getActivity() );
						break;
					case 4: // privacy
						result = !NavigationHelper.openEditPrivacy( getActivity() );
						break;
					case 5: // change profile photo
						result = !NavigationHelper.openChangeProfilePhoto( getActivity() );
						break;
					case 6: // change password
						result = !NavigationHelper.openChangePassword( getActivity(), null );
						break;
					// Any index past 6 sets result to false, so the callback never runs for it.
					default:
						result = false;
				}
				if( result && callback != null )
					callback.run();
			} });
		return builder.create();
	}

}
