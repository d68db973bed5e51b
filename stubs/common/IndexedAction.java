// Stand-in for media3's merged listener-event lambdas under the name the code uses: kind 29 tells
// an audio sink listener that the offloaded buffer is emptying.
package common;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.audio.AudioSinkListener;

public final class IndexedAction implements ListenerSet.Event {
    public final int kind;

    public IndexedAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 29) {
            ((AudioSinkListener) listener).onOffloadBufferEmptying();
        }
    }
}
