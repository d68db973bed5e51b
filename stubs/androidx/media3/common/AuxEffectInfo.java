// Stand-in for media3's AuxEffectInfo (an auxiliary audio effect id and its send level).
package androidx.media3.common;

public final class AuxEffectInfo {
}
