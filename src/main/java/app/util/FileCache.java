/*
 * Stores byte arrays and streams as files under a caller-supplied directory and keeps that
 * directory under a size limit by deleting the oldest files first. File names are URL-encoded both
 * on save and on lookup, so findFile must be given the same name that was passed to saveBytes or
 * saveStream.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * File and disk cache utility class
 *
 */
public class FileCache {
	
	/**
	 * Computed once from the device memory class and then reused; -1 means not yet computed.
	 */
	private static int maxCacheSize = -1;
	
	public static int getCacheSize(Context ctx) {
		if (maxCacheSize < 0) {
			// Without a context the 4 MB cap is returned but not stored, so a later call with a
			// context can still compute the real limit.
			if (ctx == null) return 1024 * 1024 * 4;
			android.app.ActivityManager activityManager = (android.app.ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
			int memClass = activityManager.getMemoryClass();
			// memClass is in megabytes; one sixteenth of it is clamped to 2–4 MB, so 48 gives 3
			// MB, 16 gives 2 MB and 128 gives 4 MB.
			maxCacheSize = Math.min(1024 * 1024 * 4, Math.max(1024 * 1024 * 2, 1024 * 1024 * memClass / 16));
		}
		return maxCacheSize;
	}
	
	public static String getDirPath(File baseDir) {
		return baseDir.getAbsolutePath() + "/";
	}
    
    public static String getCacheDirPath(Activity activity) {
    	return getDirPath(activity.getCacheDir());
    }
    
    public static String saveBytes(File baseDir, byte[] fileBytes, String fileName) throws IOException {
    	String encFileName = URLEncoder.encode(fileName);
    	// An existing file with the same name is counted here even though the write below replaces
    	// it.
    	long totalSize = getDirSize(baseDir) + fileBytes.length;
    	if (totalSize >= getCacheSize(null)) {
    		// Example: 3.5 MB already cached plus 1 MB new against a 4 MB limit asks trimCache to
    		// clear 0.5 MB.
    		trimCache(baseDir, (totalSize - getCacheSize(null)));
    	}
    	File saveFile = new File(baseDir, encFileName);
		FileOutputStream stream = new FileOutputStream(saveFile);
		try {
		    stream.write(fileBytes);
		} finally {
		    stream.flush();
		    stream.close();
		}
		return saveFile.getAbsolutePath();
    }
    
    public static String saveStream(File baseDir, InputStream inStream, String fileName) throws IOException {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead = 0;
        // The whole stream is buffered in memory before saving, so the size check in saveBytes
        // sees its full length.
        while ((bytesRead = inStream.read(buffer)) > 0) {
        	bos.write(buffer, 0, bytesRead);
        }
		return saveBytes(baseDir, bos.toByteArray(), fileName);
	}
    
    public static File findFile(File baseDir, String fileName) {
    	File ret = null;
    	if (fileName != null) {
    		String encFileName = URLEncoder.encode(fileName);
    		File localFile = new File(baseDir, encFileName);
    		if (localFile.exists()) ret = localFile;
    	}
    	return ret;
    }
	
	protected static void trimCache(File dir, long bytesToClear) {
		long bytesCleared = 0;
		File[] files = dir.listFiles();
		// Sorted by oldest modification time first, so the least recently written files are
		// deleted first.
		Arrays.sort(files, new LastModifiedComparator());
		for (File file : files) {
			long origSize = file.length();
			// The size is counted as cleared whether or not the delete succeeds.
			file.delete();
			bytesCleared += origSize;
			if (bytesCleared >= bytesToClear) break;
		}
	}
	
	protected static long getDirSize(File dir) {
		long size = 0;
		// Only regular files directly inside dir are counted; subdirectories are skipped.
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				size += file.length();
			}
		}
		return size;
	}
	
}
