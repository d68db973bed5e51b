package app.audio;

import app.camera.effects.EffectsFailure;
import app.camera.effects.InvalidResult;

/**
 * Builds the outcome for a ux/camera_effects call whose arguments do not fit.
 */
public final class InvalidArguments {

    public static InvalidResult of(String field, String problem) {
        return new InvalidResult(new EffectsFailure("bad_args", field + ": " + problem));
    }
}
