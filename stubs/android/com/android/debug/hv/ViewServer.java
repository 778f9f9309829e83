/*
 * Stand-in for ViewServer, the HierarchyViewer debug helper: no server is started and the
 * window calls do nothing, as in a release build.
 */
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;

public class ViewServer {

	private static ViewServer instance;

	private ViewServer() {
	}

	public static synchronized ViewServer get(Context context) {
		if (instance == null) {
			instance = new ViewServer();
		}
		return instance;
	}

	public void addWindow(Activity activity) {
	}

	public void removeWindow(Activity activity) {
	}

	public void setFocusedWindow(Activity activity) {
	}
}
