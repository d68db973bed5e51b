// Stand-in for media3's OverlayEffect under the name the code uses.
package androidx.media3.effect;

import androidx.media3.common.Effect;

import java.util.List;

public final class OverlayEffect implements Effect {
    public final List overlays;

    public OverlayEffect(List overlays) {
        this.overlays = overlays;
    }
}
