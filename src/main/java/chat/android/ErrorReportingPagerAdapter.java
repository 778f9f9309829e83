/*
 * Base fragment pager adapter giving subclasses one helper that files a crash report for a caught
 * throwable, tagged with the name of the calling method.
 */
package chat.android;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.bon.android.util.BONErrorHandler;

import org.json.JSONObject;

public abstract class ErrorReportingPagerAdapter extends FragmentPagerAdapter {

	public ErrorReportingPagerAdapter (final FragmentManager fm) {
		super(fm);
	}
	
	protected void reportError(final Context context, final Throwable ex,
	    final String method) {
		// The report label is the method name with a prefix, so "getItem" becomes
		// "BONPagerAdapter.getItem"; no response object is passed.
		final JSONObject details = BONErrorHandler.buildReportJson(null, "BONPagerAdapter." + method);
		BONErrorHandler.reportCrash(context, Thread.currentThread(), new IllegalStateException(ex), details);
	}

}
