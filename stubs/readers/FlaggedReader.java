// Stand-in for media3's Mp4Extractor (subtitle parser factory and flags) under the name the code uses.
package readers;

import config.ReaderConfig;

import container.ContainerReader;

public final class FlaggedReader implements ContainerReader {
    public final ReaderConfig config;
    public final int flags;

    public FlaggedReader(ReaderConfig config, int flags) {
        this.config = config;
        this.flags = flags;
    }
}
