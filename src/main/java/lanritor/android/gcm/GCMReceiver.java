package lanritor.android.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver
{
  // Returns the fully qualified class name of the intent service
  @Override
  protected String getGCMIntentServiceClassName(Context context)
  {
	  // For example, "class lanritor.android.gcm.GCMIntentService" becomes
	  // "lanritor.android.gcm.GCMIntentService".
	  return GCMIntentService.class.toString().replaceAll("class ", "");
  }
}
