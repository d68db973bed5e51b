// Stand-in for media3's Util under its obfuscated name N_2: J = msToUs.
package androidx.media3.common.util;

public final class N_2 {
    public static long J(long timeMs) {
        return Util.msToUs(timeMs);
    }

    private N_2() {
    }
}
