// Stand-in for media3's AuxEffectInfo (an auxiliary audio effect id and its send level).
package androidx.media3.common;

public final class AuxEffectInfo {
    public final int effectId;
    public final float sendLevel;

    public AuxEffectInfo(int effectId, float sendLevel) {
        this.effectId = effectId;
        this.sendLevel = sendLevel;
    }
}
