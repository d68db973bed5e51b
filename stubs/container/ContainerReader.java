// Stand-in for media3's Extractor under the name the code uses.
package container;

public interface ContainerReader {
}
