package capture;

/**
 * A camera's preview entry: the context, the SurfaceTexture the preview draws into, the size the
 * camera last asked for, the Surface made on it and the listener told of size changes.
 */
public final class PreviewEntry {
    public Object context;
    // The Flutter texture the SurfaceTexture belongs to (released with the camera).
    public Object textureEntry;
    public Object surfaceTexture;
    public Object resolution;
    public Object surface;
    public Object listener;
}
