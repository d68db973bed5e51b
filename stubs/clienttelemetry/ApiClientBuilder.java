// Stand-in for Play services' merged API client builder.
package clienttelemetry;

public final class ApiClientBuilder {
    public final int kind;

    public ApiClientBuilder(int kind) {
        this.kind = kind;
    }
}
