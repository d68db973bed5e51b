// Stand-in for a media3 extractor under the name the code uses.
package basic;

import androidx.media3.extractor.Extractor;

public final class BasicReader implements Extractor {
}
