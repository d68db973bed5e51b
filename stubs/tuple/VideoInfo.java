// Stand-in for the Kotlin stdlib's Triple under the name the code uses.
package tuple;

public final class VideoInfo {
    public final Object first;
    public final Object second;
    public final Object third;

    public VideoInfo(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
