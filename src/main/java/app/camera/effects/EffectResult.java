package app.camera.effects;

/**
 * The answer to an effects call: applied, a false flag, or a failure.
 */
public interface EffectResult {
}
