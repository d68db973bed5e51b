// Stand-in for media3's DefaultTrackSelector.Parameters under the name the code uses.
package androidx.media3.exoplayer.trackselection;

public class j_2 {
}
