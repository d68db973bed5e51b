package app.camera.effects;

/**
 * The camera bridge that applies effects to the camera's frames. The effect store hands each set and
 * clear request to the installed bridge; with none installed the requests fail as integration_unavailable.
 */
public interface CameraEffectsManager {

    EffectResult apply(EffectStoreRequest request);
}
