// Stand-in for CameraX's OutputOptions.
package androidx.camera.video;

/**
 * Unlike CameraX, where FileOutputOptions extends the abstract OutputOptions, this stub wraps one.
 */
public final class OutputOptions {
    public final FileOutputOptions spec;

    public OutputOptions(FileOutputOptions spec) {
        this.spec = spec;
    }
}
