// Stand-in for Play services' API descriptor (name, client builder, client key) under the name the code uses.
package f4;

public final class p_2 {
    public final String name;
    public final Object clientBuilder;
    public final h.k_2 clientKey;

    public p_2(String name, Object clientBuilder, h.k_2 clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }
}
