// Stand-in for media3's MediaCodecUtil.DecoderQueryException under the name the code uses.
package androidx.media3.exoplayer.mediacodec;

public class v_2 extends Exception {
    public v_2(Throwable cause) {
        super(cause);
    }
}
