// Stand-in for media3's Renderer under a plain name: what the player stand-in asks of each renderer the renderers factory builds.
package androidx.media3.exoplayer;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;

public abstract class BaseRenderer {
    public static final int MSG_SET_VIDEO_OUTPUT = 1;
    public static final int FORMAT_HANDLED = 4;
    public static final int FORMAT_UNSUPPORTED_SUBTYPE = 1;
    public static final int FORMAT_UNSUPPORTED_TYPE = 0;

    public abstract int supportsFormat(Format format) throws PlaybackException;

    public void handleMessage(int messageType, Object message) throws PlaybackException {
    }

    public void enable(Format format) throws PlaybackException {
    }

    /** Shows the frame at or after positionUs, reading from the stream; false if the stream ended first. */
    public abstract boolean renderFrameAt(SampleStream stream, long positionUs) throws PlaybackException;

    /** The stream is about to read from another position. */
    public void resetPosition() {
    }

    public void disable() {
    }
}
