// Stand-in for media3's ExtractorsFactory under the name the code uses.
package container;

public interface ReaderFactory {
    ContainerReader[] createReaders();
}
