/*
 * Refreshes the notification counts in the sliding menu of the current activity, but only when
 * that activity is one of the two base activity types and has a menu; otherwise nothing happens.
 */
package chat.android;

import mpp.bon.android.util.model.activity.BONActivity;
import mpp.bon.android.util.model.activity.BONFragmentActivity;

final class NotifCountUpdater implements Runnable {

  @Override
  public void run () {
    if (BON.currentActivity instanceof BONActivity && ((BONActivity)
        BON.currentActivity).slidingMenu != null) {
      ((BONActivity) BON.currentActivity).slidingMenu.updateNotifCounts();
    } else if (BON.currentActivity instanceof BONFragmentActivity && ((BONFragmentActivity)
        BON.currentActivity).slidingMenu != null) {
      ((BONFragmentActivity) BON.currentActivity).slidingMenu.updateNotifCounts();
    }
  }
}
