package app.camera.effects;

/**
 * A set or clear request as the effect store runs it.
 */
public interface EffectStoreRequest {
}
