// Stand-in for Play services' API feature (a name and a version) under the name the code uses.
package n2;

public final class c_2 {
    public final String name;
    public final long version;

    public c_2(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
