// Stand-in for media3's audio capabilities receiver event: owner.listenerHolder holds the listener.
package androidx.media3.exoplayer.audio;

import androidx.media3.common.TargetHolder;

public class AudioCapabilitiesListener {
    public Owner owner;

    public static class Owner {
        public TargetHolder listenerHolder;
    }
}
