package app.util;

import java.io.File;
import java.util.Comparator;

/**
 * Compares files by modification date from oldest to newest
 *
 */
final class LastModifiedComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareLastModified((File)o1, (File)o2);
	}

	public int compareLastModified(File f1, File f2) {
		// Compares explicitly rather than subtracting, since a long difference cast to int can
		// flip sign.
		return (f1.lastModified() == f2.lastModified() ? 0 : (f1.lastModified() < f2.lastModified() ? -1 : 1));
	}
	
}
