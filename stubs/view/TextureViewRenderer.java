// Stand-in for CameraX's PreviewView TextureViewImplementation under the name the code uses.
package view;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import java.util.concurrent.atomic.AtomicReference;

public final class TextureViewRenderer {
    public final AtomicReference<Completer> nextFrameCompleter = new AtomicReference<>();
}
