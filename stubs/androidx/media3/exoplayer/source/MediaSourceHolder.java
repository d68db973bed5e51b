// Stand-in for media3's MediaSource holder: source is what it releases.
package androidx.media3.exoplayer.source;

import hooks.Hook;

public class MediaSourceHolder {
    public Hook source;
}
