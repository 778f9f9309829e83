/*
 * Shows an Exit/Retry dialog with the inappropriate-content acknowledgement error text on the
 * activity reached through the owning AckRunnable, and wires its buttons to that owner's exit and
 * retry callbacks.
 */
package mpp.bon.android.main;

import chat.android.BON;
import chat.android.R;
import app.bon.android.util.ReportDialogs;

class AdminWarningExitRetryAckRunnable implements Runnable
{
  final AckRunnable owner;

  AdminWarningExitRetryAckRunnable(AckRunnable owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    ReportDialogs.showExitRetryDialog(owner.owner.activity, BON.getResString(R.string.admin_warning_inappropriate_content_error_ack), "Exit", "Retry",  owner.onExit, owner.onRetry);
  }
}
