// Stand-in for CameraX's ImageAnalysis.Analyzer under the name the code uses: decodeImage is its analyze.
package core;

public interface ImageAnalyzer {
    void decodeImage(ImageFrame image);
}
