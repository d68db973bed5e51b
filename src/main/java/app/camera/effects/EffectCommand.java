package app.camera.effects;

/**
 * A ux/camera_effects call read from its arguments: set, clear or available.
 */
public interface EffectCommand {
}
