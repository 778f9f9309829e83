/*
 * Shows an Exit/Retry dialog with the generic inappropriate-content error text on the activity
 * reached through the owning AckRunnable, and passes that owner's exit and retry callbacks to the
 * buttons.
 */
package mpp.bon.android.main;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class GenericContentErrorRetryRunnable implements Runnable
{
  final AckRunnable owner;

  GenericContentErrorRetryRunnable(AckRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    ReportDialogs.showExitRetryDialog(owner.owner.activity, BON.getResString(R.string.admin_warning_inappropriate_content_error_generic), "Exit", "Retry",  owner.onExit, owner.onRetry);
  }
}
