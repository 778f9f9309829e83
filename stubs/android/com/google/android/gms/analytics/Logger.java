/*
 * Stand-in for Google Analytics v4: the analytics logger. The stand-in writes hits through
 * android.util.Log, whose own level decides what shows.
 */
package com.google.android.gms.analytics;

public interface Logger {

	void setLogLevel(int level);
}
