// Stand-in for media3's Effects under the name the code uses.
package androidx.media3.transformer;

import com.google.common.collect.ImmutableList;
import java.util.List;

public final class Effects {
    public static final Effects EMPTY = new Effects(ImmutableList.of(), java.util.Collections.emptyList());

    public final ImmutableList audioProcessors;
    public final List videoEffects;

    /**
     * Keeps both lists as given, while media3 copies each into an immutable list.
     */
    public Effects(ImmutableList audioProcessors, List videoEffects) {
        this.audioProcessors = audioProcessors;
        this.videoEffects = videoEffects;
    }
}
