package app.camera.effects;

/**
 * Continuous-stream vs. single-image mode.
 */
public enum CaptureMode { STREAM, SINGLE_IMAGE }
