// Stand-in for media3's user-data caption reader under the name the code uses: its caption outputs.
package app.adapter;

public final class CaptionReader {
    public Object[] outputs;
}
