package mpp.util.mediachooser;

import java.io.File;

/**
 * Limits of the media chooser, shared by its screens: the most items one pick may hold, the
 * largest file size, and how many items are picked now.
 */
public class ChooserLimits {

	public static int maxSelection = 10;
	public static int maxFileSizeMb = 20;
	public static int selectedCount = 0;

	/**
	 * Returns 0 when the file may be picked, else its size in whole megabytes (at least 1). With
	 * enforce false every file may be picked.
	 */
	public static long checkFileSize(File file, boolean enforce) {
		if (!enforce) {
			return 0;
		}
		long bytes = file.length();
		if (bytes <= maxFileSizeMb * 1024L * 1024L) {
			return 0;
		}
		return Math.max(1, bytes / (1024L * 1024L));
	}
}
