// Stand-in for datatransport's CctTransportBackend under the name the code uses: its read timeout and
// data encoder.
package transport;

import androidx.media3.common.c0_2;

public final class TransportBackend {
    public int readTimeout;
    public c0_2 dataEncoder;
}
