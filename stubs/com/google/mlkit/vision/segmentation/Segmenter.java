// Stand-in for ML Kit's segmenter client under the name the code uses; no model runs here.
package com.google.mlkit.vision.segmentation;

public interface Segmenter extends AutoCloseable {
    @Override
    void close();
}
