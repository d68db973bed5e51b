/*
 * Immutable video state for a playback error. Equality and hashing depend only on the stored
 * error, so two Failed values match when Intrinsics.areEqual accepts their errors.
 */
package ux.video;

import androidx.media3.common.PlaybackException;
import kotlin.jvm.internal.Intrinsics;

public final class Failed implements PrepareResult {
    public final Throwable error;

    /**
     * The PlaybackException argument is kept as a plain Throwable.
     */
    public Failed(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed)) {
            return false;
        }
        Failed failed = (Failed) obj;
        if (!Intrinsics.areEqual(this.error, failed.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Failed(error=" + this.error + ")";
    }
}
