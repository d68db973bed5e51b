// Stand-in for CameraX's AudioSource: its executor.
package audio;

import java.util.concurrent.Executor;

public final class AudioSource {
    public Executor executor;
}
