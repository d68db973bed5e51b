package app.output;

/**
 * Told the size the compositor draws at, before its window surface is made, so the output it
 * draws into can be sized to match.
 */
public interface OutputSink {
    void onOutputSize(int width, int height);
}
