/*
 * Orders items for sorting. Modes 0 and 1 compare files by last-modified time, oldest first. Any
 * other mode compares maps by their "created_ms" value, newest first.
 */
package app.audio;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public final class FileOrderComparator implements Comparator<Object> {
	public final int mode;

	public FileOrderComparator(int mode) {
		this.mode = mode;
	}

	@Override
	public final int compare(Object first, Object second) {
		switch (this.mode) {
			case 0: {
				File file1 = (File) first;
				File file2 = (File) second;
				Long modified1 = file1.lastModified();
				Long modified2 = file2.lastModified();
				if (modified1 == modified2)
					return 0;
				return modified1.compareTo(modified2);
			}
			case 1: {
				File file1 = (File) first;
				File file2 = (File) second;
				Long modified1 = file1.lastModified();
				Long modified2 = file2.lastModified();
				if (modified1 == modified2)
					return 0;
				return modified1.compareTo(modified2);
			}
			default: {
				// Maps are ordered newest first by their "created_ms" value
				Object created1 = ((Map) second).get("created_ms");
				// A missing value, or one that is not a Long, counts as 0, so maps without a
				// usable timestamp sort after all positive timestamps.
				Long value1 = created1 instanceof Long ? (Long) created1 : null;
				long ms1 = value1 != null ? value1.longValue() : 0L;
				Object created2 = ((Map) first).get("created_ms");
				Long value2 = created2 instanceof Long ? (Long) created2 : null;
				long ms2 = value2 != null ? value2.longValue() : 0L;
				// Reading from second first gives the reverse order; for example, created_ms
				// values of 5 and 9 sort as 9 then 5.
				if (ms1 == ms2)
					return 0;
				return ((Comparable) ms1).compareTo(Long.valueOf(ms2));
			}
		}
	}
}
