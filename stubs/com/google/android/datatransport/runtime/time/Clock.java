// Stand-in for the datatransport runtime's clock.
package com.google.android.datatransport.runtime.time;

public interface Clock {
    long getTime();
}
