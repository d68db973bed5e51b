// Stand-in for CameraX's PreviewView TextureViewImplementation under the name the code uses.
package view;

import concurrent.CallbackCompleter;

import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewRenderer {
    public final AtomicReference<CallbackCompleter> nextFrameCompleter = new AtomicReference<>();
}
