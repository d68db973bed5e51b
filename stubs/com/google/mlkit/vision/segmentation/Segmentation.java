// Stand-in for ML Kit's segmentation entry point: a client that can be closed; no model runs here.
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public final class Segmentation {
    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return () -> { };
    }
}
