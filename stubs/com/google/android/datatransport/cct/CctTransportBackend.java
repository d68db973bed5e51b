// Stand-in for datatransport's CctTransportBackend: its read timeout and data encoder, and the
// HttpRequest and HttpResponse of a send.
package com.google.android.datatransport.cct;

import androidx.media3.common.TargetHolder;

import java.net.URL;

public final class CctTransportBackend {
    public int readTimeout;
    public TargetHolder dataEncoder;

    public static final class HttpRequest {
        public Object url;
        public Object requestBody;
        public Object apiKey;
    }

    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
