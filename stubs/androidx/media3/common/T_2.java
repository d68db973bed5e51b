// Stand-in for media3's Metadata.Entry under the name the code uses: b fills a metadata builder.
package androidx.media3.common;

public interface T_2 {
    void b(Q_2 builder);
}
