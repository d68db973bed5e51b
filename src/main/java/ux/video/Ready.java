/*
 * Immutable ready video state holding a size and a duration in milliseconds. Equality compares
 * both fields, and hashing mixes the same two fields.
 */
package ux.video;

import androidx.media3.common.VideoSize;
import kotlin.jvm.internal.Intrinsics;

public final class Ready implements PrepareResult {
    public final long durationMs;
    public final VideoSize size;

    public Ready(VideoSize size, long durationMs) {
        Intrinsics.checkNotNullParameter(size, "size");
        this.size = size;
        this.durationMs = durationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Ready)) {
            return false;
        }
        Ready ready = (Ready) obj;
        if (!Intrinsics.areEqual(this.size, ready.size)) {
            return false;
        }
        return this.durationMs == ready.durationMs;
    }

    @Override
    public final int hashCode() {
        // Computes the size hash times 31 plus the duration hash; for durationMs 0 the duration
        // adds 0, so the result is 31 times the size hash.
        return Long.hashCode(this.durationMs) + (this.size.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Ready(size=" + this.size + ", durationMs=" + this.durationMs + ")";
    }
}
