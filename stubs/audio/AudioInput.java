// Stand-in for CameraX's AudioSource under the name the code uses: its executor.
package audio;

import java.util.concurrent.Executor;

public final class AudioInput {
    public Executor executor;
}
