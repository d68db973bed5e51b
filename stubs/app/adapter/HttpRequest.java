// Stand-in for datatransport's CctTransportBackend.HttpRequest under the name the code uses.
package app.adapter;

public final class HttpRequest {
    public Object url;
    public Object body;
    public Object apiKey;
}
