// Stand-in for CameraX's Config: only its Option.
package androidx.camera.core.impl;

public interface Config {
    final class Option {
        public final String id;

        public Option(String id) {
            this.id = id;
        }
    }
}
