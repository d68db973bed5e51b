// Stand-in for media3's ExoPlayer (with its Builder).
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Looper;

public interface ExoPlayer {
    final class Builder {
        final Context context;
        final DefaultRenderersFactory renderersFactory;
        final Looper looper;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
            Looper current = Looper.myLooper();
            this.looper = current != null ? current : Looper.getMainLooper();
        }

        /**
         * Unlike media3, a second build call here does not throw.
         */
        public ExoPlayerImpl build() {
            return new ExoPlayerImpl(this);
        }
    }
}
