// Stand-in for CameraX's ImageAnalysis use case: while bound to a started lifecycle, each camera
// frame goes to the analyzer on the analyzer's executor.
package androidx.camera.core;

import core.ImageFrame;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    /** Stand-in for CameraX's ImageAnalysis.Analyzer. */
    public interface Analyzer {
        void analyze(ImageFrame image);
    }

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Hands one camera frame to the analyzer; without an analyzer the frame is closed at once. */
    public void analyze(ImageProxy frame, int width, int height) {
        Executor executor = this.executor;
        Analyzer analyzer = this.analyzer;
        if (analyzer == null) {
            frame.close();
            return;
        }
        ImageFrame image = new ImageFrame(frame, width, height);
        executor.execute(() -> analyzer.analyze(image));
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
