// Stand-in for datatransport's PriorityMapping under the name the code uses.
package priority;

import com.google.android.datatransport.Priority;

public final class Priorities {
    public static Priority fromValue(int value) {
        Priority[] priorities = Priority.values();
        if (value < 0 || value >= priorities.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priorities[value];
    }
}
