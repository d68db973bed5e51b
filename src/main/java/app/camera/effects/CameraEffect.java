package app.camera.effects;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The effects the camera can apply, each with the key the Dart side uses.
 */
public enum CameraEffect {
    NONE("none"),
    BLUR("blur"),
    DIM("dim");

    public static final EnumEntries<CameraEffect> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String key;

    CameraEffect(String key) {
        this.key = key;
    }
}
