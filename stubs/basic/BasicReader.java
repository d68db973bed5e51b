// Stand-in for a media3 extractor under the name the code uses.
package basic;

import container.ContainerReader;

public final class BasicReader implements ContainerReader {
}
