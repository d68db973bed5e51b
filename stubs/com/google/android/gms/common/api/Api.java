// Stand-in for Play services' API descriptor (name, client builder, client key), with its ClientKey and ApiOptions.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;
    private final Object clientBuilder;
    private final ClientKey clientKey;

    public Api(String name, Object clientBuilder, ClientKey clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    /** An API client key. */
    public static final class ClientKey {
    }

    /** An API's options. */
    public interface ApiOptions {
    }
}
