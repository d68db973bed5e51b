// Stand-in for media3's ListenerSet.IterationFinishedEvent under the name the code uses: g is its invoke.
package androidx.media3.common.util;

import androidx.media3.common.FlagSet;

public interface s {
    void g(Object listener, FlagSet flags);
}
