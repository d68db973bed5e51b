// Stand-in for media3's Effects under the name the code uses.
package androidx.media3.transformer;

import collect.Processors;

import java.util.List;

public final class Effects {
    public static final Effects EMPTY = new Effects(Processors.EMPTY, java.util.Collections.emptyList());

    public final Processors audioProcessors;
    public final List videoEffects;

    public Effects(Processors audioProcessors, List videoEffects) {
        this.audioProcessors = audioProcessors;
        this.videoEffects = videoEffects;
    }
}
