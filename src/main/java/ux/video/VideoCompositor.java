/*
 * Draws video frames from an input Surface onto an output Surface with OpenGL ES 2, all on one
 * HandlerThread. Setup must run setupEgl, which makes a context current on an offscreen pbuffer,
 * then setupProgram, then setupInputSurface, which creates the external texture and the Surface
 * that producers write into. createWindowSurface later binds the output Surface; after that, each
 * frame event leads to drawFrame, which latches the newest image, draws a full-screen quad and
 * swaps. EGL handles start at EGL14 "no" values and GL ids at 0, and release frees only what was
 * set, so it works after a partial setup.
 */
package ux.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.audio.ProbeValue;
import app.events.SurfaceReadyListener;
import app.output.OutputSink;
import kotlin.jvm.internal.Intrinsics;

public final class VideoCompositor {
    /**
     * Clip-space corners as x,y pairs in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] QUAD_VERTICES = new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Applied to the texture coordinate before stMatrix, because the shader computes uStMatrix *
     * uCropMatrix * coord; it starts as identity.
     */
    public final float[] cropMatrix;
    public EGLConfig eglConfig;
    public EGLContext eglContext;
    public EGLDisplay eglDisplay;
    /**
     * Makes sure frameListener is called once, on the first successful swap.
     */
    public boolean firstFrameDelivered;
    /**
     * A frame was latched but not yet swapped to the window; ResizeTask draws it once the window
     * surface exists.
     */
    public boolean frameWaiting;
    /**
     * Must be non-null before setupInputSurface and before any frame event, or those paths throw.
     */
    public Handler handler;
    public int positionLocation;

    public final OutputSink sink;
    public int stMatrixLocation;
    /**
     * Overwritten every frame with the SurfaceTexture transform, so the producer's orientation and
     * cropping reach the shader.
     */
    public final float[] stMatrix;
    public int textureId;
    public int texCoordLocation;
    public final FloatBuffer texCoordBuffer;
    public final ProbeValue frameListener;
    public Surface surface;
    /**
     * Volatile, so a read on another thread sees the latest value, including the null written by
     * release.
     */
    public volatile SurfaceTexture surfaceTexture;
    public final SurfaceReadyListener readyCallback;
    /**
     * Offscreen surface that lets the context be current before any window surface exists.
     */
    public EGLSurface pbufferSurface;
    public int cropMatrixLocation;
    public final HandlerThread renderThread;
    public final Surface outputSurface;
    public int program;
    public final FloatBuffer vertexBuffer;
    /**
     * When true, drawFrame and FrameAvailableListener do nothing.
     */
    public boolean released;
    public EGLSurface windowSurface;
    /**
     * drawFrame draws only while both viewport dimensions are greater than zero.
     */
    public int viewportWidth;
    public int viewportHeight;
    /**
     * One texture coordinate per vertex of QUAD_VERTICES, so before the matrices apply, (0,0) maps
     * to the bottom-left corner and (1,1) to the top-right.
     */
    public static final float[] TEX_COORDS;

    static {
        TEX_COORDS = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    }

    public VideoCompositor(Surface surface, SurfaceReadyListener eventSink, ProbeValue frameListener, OutputSink sink) {
        this.outputSurface = surface;
        this.readyCallback = eventSink;
        this.frameListener = frameListener;
        this.sink = sink;
        this.renderThread = new HandlerThread("ux.video.compositor", 5);
        // Every EGL handle starts at its "no" value, so release and drawFrame can tell whether it
        // was created.
        EGLDisplay EGL_NO_DISPLAY = EGL14.EGL_NO_DISPLAY;
        Intrinsics.checkNotNullExpressionValue(EGL_NO_DISPLAY, "EGL_NO_DISPLAY");
        this.eglDisplay = EGL_NO_DISPLAY;
        EGLContext EGL_NO_CONTEXT = EGL14.EGL_NO_CONTEXT;
        Intrinsics.checkNotNullExpressionValue(EGL_NO_CONTEXT, "EGL_NO_CONTEXT");
        this.eglContext = EGL_NO_CONTEXT;
        EGLSurface EGL_NO_SURFACE = EGL14.EGL_NO_SURFACE;
        Intrinsics.checkNotNullExpressionValue(EGL_NO_SURFACE, "EGL_NO_SURFACE");
        this.pbufferSurface = EGL_NO_SURFACE;
        EGL_NO_SURFACE = EGL14.EGL_NO_SURFACE;
        Intrinsics.checkNotNullExpressionValue(EGL_NO_SURFACE, "EGL_NO_SURFACE");
        this.windowSurface = EGL_NO_SURFACE;
        // Attribute and uniform locations stay -1 until setupProgram looks them up.
        this.positionLocation = -1;
        this.texCoordLocation = -1;
        this.stMatrixLocation = -1;
        this.cropMatrixLocation = -1;
        stMatrix = new float[16];
        Matrix.setIdentityM(this.stMatrix, 0);
        cropMatrix = new float[16];
        Matrix.setIdentityM(this.cropMatrix, 0);
        // glVertexAttribPointer reads from direct native-order buffers. The 8 floats take 32
        // bytes, and position(0) rewinds after put so GL reads from the first float.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(QUAD_VERTICES).position(0);
        this.vertexBuffer = floatBuffer;
        floatBuffer = ByteBuffer.allocateDirect(TEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(TEX_COORDS).position(0);
        this.texCoordBuffer = floatBuffer;
    }

    /**
     * Must run on the render thread after setupEgl, because it creates a GL texture in the current
     * context.
     */
    public final void setupInputSurface() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.textureId = textures[0];
        // External OES texture, linear filtering, clamp to edge
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The SurfaceTexture streams images into textureId, and the Surface wrapping it is what
        // the start task hands to readyCallback.
        SurfaceTexture surfaceTexture = new SurfaceTexture(this.textureId);
        FrameAvailableListener frameAvailableListener = new FrameAvailableListener(this);
        Handler handler = this.handler;
        if (handler != null) {
            // Registering with the handler delivers frame events on the render thread.
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener, handler);
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
            return;
        }
        // Without a handler nothing is stored and the call throws; the start task catches this and
        // calls release.
        Intrinsics.throwUninitializedPropertyAccessException("handler");
        throw null;
    }

    /**
     * Links the two shaders into one program and caches the four locations drawFrame needs; a
     * failed link resets program to 0 and throws with the link log.
     */
    public final void setupProgram() {
        // The first shader passes the position through unchanged and transforms the texture
        // coordinate; with identity matrices, aTexCoord (1,0) gives vTexCoord (1,0).
        int vertexShader = VideoCompositor.compileShader(GLES20.GL_VERTEX_SHADER, "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nuniform mat4 uStMatrix;\nuniform mat4 uCropMatrix;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vec4 tc = uStMatrix * uCropMatrix * vec4(aTexCoord, 0.0, 1.0);\n  vTexCoord = tc.xy;\n}");
        // Samples the external image texture, which needs the OES extension line at the top of the
        // source.
        int fragmentShader = VideoCompositor.compileShader(GLES20.GL_FRAGMENT_SHADER, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES uTexture;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}");
        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.program, vertexShader);
        GLES20.glAttachShader(this.program, fragmentShader);
        GLES20.glLinkProgram(this.program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(this.program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != 0) {
            // Deleting after a successful link only marks the shaders; the linked program keeps
            // working, and they are freed along with it.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            this.positionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.program, "aTexCoord");
            this.stMatrixLocation = GLES20.glGetUniformLocation(this.program, "uStMatrix");
            this.cropMatrixLocation = GLES20.glGetUniformLocation(this.program, "uCropMatrix");
            return;
        }
        String programInfoLog = GLES20.glGetProgramInfoLog(this.program);
        GLES20.glDeleteProgram(this.program);
        // Resetting to 0 keeps release from deleting the program a second time.
        this.program = 0;
        throw new IllegalStateException(("Program link failed: " + programInfoLog).toString());
    }

    /**
     * Returns the shader id when the compile status is nonzero; otherwise deletes the shader and
     * throws with its info log.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] != 0) {
            return shader;
        }
        String shaderInfoLog = GLES20.glGetShaderInfoLog(shader);
        GLES20.glDeleteShader(shader);
        throw new IllegalStateException(("Shader compile failed: " + shaderInfoLog).toString());
    }

    /**
     * Each failing step throws IllegalStateException; the start task catches it and calls release,
     * which frees whatever this method created before the failure.
     */
    public final void setupEgl() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        Intrinsics.checkNotNullExpressionValue(display, "eglGetDisplay(...)");
        this.eglDisplay = display;
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] version = new int[2];
        if (Intrinsics.areEqual(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
            throw new IllegalStateException("eglGetDisplay failed");
        } else if (EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
            EGLConfig[] configs = new EGLConfig[1];
            // RGBA 8888, renderable as ES2, usable for window and pbuffer surfaces
            int[] configAttribs = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            int[] configCount = new int[1];
            // Asks for at most one config and treats a zero count as failure, even when the call
            // returns true.
            if (!EGL14.eglChooseConfig(this.eglDisplay, configAttribs, 0, configs, 0, 1, configCount, 0) || configCount[0] == 0) {
                throw new IllegalStateException("eglChooseConfig failed");
            }
            this.eglConfig = configs[0];
            EGLContext context = EGL14.eglCreateContext(this.eglDisplay, this.eglConfig, EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            Intrinsics.checkNotNullExpressionValue(context, "eglCreateContext(...)");
            this.eglContext = context;
            if (Intrinsics.areEqual(this.eglContext, EGL14.EGL_NO_CONTEXT)) {
                throw new IllegalStateException("eglCreateContext failed");
            }
            // Making the pbuffer current lets setupProgram and setupInputSurface run before the
            // output window surface exists.
            EGLSurface pbuffer = EGL14.eglCreatePbufferSurface(this.eglDisplay, this.eglConfig, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            Intrinsics.checkNotNullExpressionValue(pbuffer, "eglCreatePbufferSurface(...)");
            this.pbufferSurface = pbuffer;
            if (Intrinsics.areEqual(this.pbufferSurface, EGL14.EGL_NO_SURFACE)) {
                throw new IllegalStateException("eglCreatePbufferSurface failed");
            } else if (!EGL14.eglMakeCurrent(this.eglDisplay, this.pbufferSurface, this.pbufferSurface, this.eglContext)) {
                throw new IllegalStateException("eglMakeCurrent(pbuffer) failed");
            }
        } else {
            throw new IllegalStateException("eglInitialize failed");
        }
    }

    /**
     * Needs setupEgl to have set eglConfig, and replaces the pbuffer as the current draw target;
     * until this succeeds, drawFrame only latches frames.
     */
    public final void createWindowSurface() {
        EGLConfig config = this.eglConfig;
        if (config != null) {
            EGLSurface window = EGL14.eglCreateWindowSurface(this.eglDisplay, config, this.outputSurface, new int[]{EGL14.EGL_NONE}, 0);
            if (!Intrinsics.areEqual(window, EGL14.EGL_NO_SURFACE)) {
                Intrinsics.checkNotNull(window);
                this.windowSurface = window;
                if (!EGL14.eglMakeCurrent(this.eglDisplay, this.windowSurface, this.windowSurface, this.eglContext)) {
                    throw new IllegalStateException("eglMakeCurrent(window) failed");
                }
                return;
            }
            throw new IllegalStateException("eglCreateWindowSurface failed");
        }
        throw new IllegalStateException("createWindowSurface before setupEgl");
    }

    /**
     * Runs on the render thread for each posted draw task; it does nothing before
     * setupInputSurface or after release, while surfaceTexture is null.
     */
    public final void drawFrame() {
        if (!this.released) {
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            if (surfaceTexture != null) {
                try {
                    // Latching happens before the window and viewport checks, so frames are
                    // consumed even when drawing is skipped below.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(this.stMatrix);
                    this.frameWaiting = true;
                } catch (Throwable e) {
                    // A latch failure drops only this frame; later frame events try again.
                    Log.e("UxVideoCompositor", "updateTexImage failed", e);
                    return;
                }
                if (Intrinsics.areEqual(this.windowSurface, EGL14.EGL_NO_SURFACE)) {
                    Log.i("UxVideoCompositor", "drawFrame skipped: no window surface yet");
                } else if (this.viewportWidth > 0 && this.viewportHeight > 0) {
                    GLES20.glViewport(0, 0, this.viewportWidth, this.viewportHeight);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glUseProgram(this.program);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.textureId);
                    GLES20.glUniformMatrix4fv(this.stMatrixLocation, 1, false, this.stMatrix, 0);
                    GLES20.glUniformMatrix4fv(this.cropMatrixLocation, 1, false, this.cropMatrix, 0);
                    // The buffers are rewound on each draw so GL always reads the quad from its
                    // first float.
                    this.vertexBuffer.position(0);
                    GLES20.glEnableVertexAttribArray(this.positionLocation);
                    GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
                    this.texCoordBuffer.position(0);
                    GLES20.glEnableVertexAttribArray(this.texCoordLocation);
                    GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
                    // Full-screen quad as a triangle strip
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    GLES20.glDisableVertexAttribArray(this.positionLocation);
                    GLES20.glDisableVertexAttribArray(this.texCoordLocation);
                    boolean swapped = EGL14.eglSwapBuffers(this.eglDisplay, this.windowSurface);
                    this.frameWaiting = false;
                    // frameListener fires only after a frame has actually been swapped to the
                    // window, not on frames that were only latched or whose swap failed.
                    if (swapped && !this.firstFrameDelivered) {
                        this.firstFrameDelivered = true;
                        Log.i("UxVideoCompositor", "first frame delivered to Flutter texture");
                        this.frameListener.invoke();
                    }
                }
            }
        }
    }

    /**
     * Can run more than once or after a partial setup, because each resource is checked against
     * its empty value and reset after it is freed.
     */
    public final void release() {
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
        }
        this.surface = null;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        this.surfaceTexture = null;
        // GL objects are deleted before the context is unbound, because the deletes act on the
        // current context.
        if (this.textureId != 0) {
            int[] textures = new int[]{this.textureId};
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }
        if (this.program != 0) {
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }
        if (!Intrinsics.areEqual(this.eglDisplay, EGL14.EGL_NO_DISPLAY)) {
            // Unbinding first means no surface is current when it is destroyed.
            EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (!Intrinsics.areEqual(this.windowSurface, EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(this.eglDisplay, this.windowSurface);
                EGLSurface EGL_NO_SURFACE = EGL14.EGL_NO_SURFACE;
                Intrinsics.checkNotNullExpressionValue(EGL_NO_SURFACE, "EGL_NO_SURFACE");
                this.windowSurface = EGL_NO_SURFACE;
            }
            if (!Intrinsics.areEqual(this.pbufferSurface, EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(this.eglDisplay, this.pbufferSurface);
                EGLSurface EGL_NO_SURFACE2 = EGL14.EGL_NO_SURFACE;
                Intrinsics.checkNotNullExpressionValue(EGL_NO_SURFACE2, "EGL_NO_SURFACE");
                this.pbufferSurface = EGL_NO_SURFACE2;
            }
            if (!Intrinsics.areEqual(this.eglContext, EGL14.EGL_NO_CONTEXT)) {
                EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
                EGLContext EGL_NO_CONTEXT = EGL14.EGL_NO_CONTEXT;
                Intrinsics.checkNotNullExpressionValue(EGL_NO_CONTEXT, "EGL_NO_CONTEXT");
                this.eglContext = EGL_NO_CONTEXT;
            }
            // Frees this thread's EGL state; resetting the display afterwards makes a later
            // release skip this whole block.
            EGL14.eglReleaseThread();
            EGLDisplay EGL_NO_DISPLAY = EGL14.EGL_NO_DISPLAY;
            Intrinsics.checkNotNullExpressionValue(EGL_NO_DISPLAY, "EGL_NO_DISPLAY");
            this.eglDisplay = EGL_NO_DISPLAY;
        }
    }
}
