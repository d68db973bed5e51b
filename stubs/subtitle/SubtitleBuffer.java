// Stand-in for media3's SubtitleOutputBuffer under the name the code uses.
package subtitle;

import decoder.OutputBuffer;

public abstract class SubtitleBuffer extends OutputBuffer {
}
