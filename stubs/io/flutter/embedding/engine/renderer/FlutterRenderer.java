// Stand-in for Flutter's renderer as a texture registry: each entry is a SurfaceTexture with an id.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike Flutter's renderer, the texture is registered with no engine and gets no frame listener;
 * release only frees the SurfaceTexture.
 */
public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);

    @Override
    public SurfaceTextureRegistryEntry createSurfaceTexture() {
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.detachFromGLContext();
        return new SurfaceTextureRegistryEntry(nextTextureId.getAndIncrement(), texture);
    }

    public final class SurfaceTextureRegistryEntry implements TextureRegistry.SurfaceTextureEntry {
        private final long id;
        private final SurfaceTexture texture;
        private boolean released;

        SurfaceTextureRegistryEntry(long id, SurfaceTexture texture) {
            this.id = id;
            this.texture = texture;
        }

        @Override
        public SurfaceTexture surfaceTexture() {
            return texture;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public void release() {
            if (released) return;
            released = true;
            texture.release();
        }
    }
}
