package lanritor.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chat.android.BON;
import chat.android.R;

/**
 * Handles the clear-notifications broadcast and wipes the stored notifications of one type.
 */
public class GCMDeleteIntentReceiver extends BroadcastReceiver
{
	
	/**
	 * Clears the current notifications of the type given in the intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
    {		
		String action = intent.getAction();
		if (action != null && action.equals(BON.getResString(R.string.receiver_action_clear_currentnotifs)))
		{
			// A missing type extra gives -1 and is ignored. Any other id is a type's getValue().
			int typeId = intent.getIntExtra(BON.getResString(R.string.gcm_bundle_type_id), -1);
			if (typeId >= 0)
			{
				NotificationType typeEnum = GCMHandler.typeFromId(typeId);
				// Only these three types have anything to clear; other types fall through and do
				// nothing.
				switch (typeEnum)
				{
					case MESSAGE_RECEIVE:
						GCMHandler.clearMessageNotifs(context);
						break;
					case FRIEND_REQUEST:
						GCMHandler.clearFriendRequestNotifs(context);
						break;
					case EVENT_INVITE:
						GCMHandler.clearEventInviteNotifs(context);
						break;
				}
			}
		}
    }
}
