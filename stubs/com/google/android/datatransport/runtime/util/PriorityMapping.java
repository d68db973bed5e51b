// Stand-in for datatransport's PriorityMapping.
package com.google.android.datatransport.runtime.util;

import com.google.android.datatransport.Priority;

/**
 * Maps an int to the Priority at that ordinal; values outside the enum throw
 * IllegalArgumentException.
 */
public final class PriorityMapping {
    public static Priority valueOf(int value) {
        Priority[] priorities = Priority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
