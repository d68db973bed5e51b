// Stand-in for CameraX's OutputOptions under the name the code uses.
package L;

public final class RecordingOptions {
    public final OutputFileSpec spec;

    public RecordingOptions(OutputFileSpec spec) {
        this.spec = spec;
    }
}
