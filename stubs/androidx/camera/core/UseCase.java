// Stand-in for CameraX's UseCase: a use case that a camera provider binds to a lifecycle.
package androidx.camera.core;

public abstract class UseCase {
}
