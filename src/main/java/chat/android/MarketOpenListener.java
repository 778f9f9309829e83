package chat.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class MarketOpenListener implements DialogInterface.OnClickListener {
  final Activity activity;

  MarketOpenListener (Activity act) {
    activity = act;
  }

  @Override
  public void onClick (final DialogInterface dialog, final int whichButton) {
    try {
      PackageManager pckManager = BON.getContext().getPackageManager();
      final Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + BON.getAppPackage()));
      googlePlayIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      final Intent amazonIntent = new Intent(
          Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + BON.getAppPackage()));
      amazonIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

      // queryIntentActivities with MATCH_DEFAULT_ONLY checks that a handler exists, so
      // startActivity is only given an intent that some activity can open.
      if (pckManager.queryIntentActivities(googlePlayIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        activity.startActivity(googlePlayIntent);
      } else if (pckManager.queryIntentActivities(amazonIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
        activity.startActivity(amazonIntent);
      } else {
        final Intent webMarketIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + BON.getAppPackage()));
        activity.startActivity(webMarketIntent);
      }

    } catch (final Exception ex) {
      // Any exception, whether from the package lookup or a failed start, falls back to the https
      // store page.
      final Intent webMarketIntent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + BON.getAppPackage()));
      activity.startActivity(webMarketIntent);
    }
    // Reached after every branch that returns normally, so the process exits once the store has
    // been launched.
    System.exit(0);
  }
}
