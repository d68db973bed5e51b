// Stand-in for media3's MediaItem (with its clipping, DRM, live and local configurations) under the name the code uses.
package androidx.media3.common;

import android.net.Uri;

import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.UUID;

/**
 * This stub has no equals or hashCode, so two items built from the same uri are unequal, while the
 * library compares their fields.
 */
public final class MediaItem {
    public final String mediaId;
    public final LocalConfiguration localConfiguration;
    public final ClippingProperties clippingConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final MediaMetadata mediaMetadata;
    public final RequestMetadata requestMetadata;

    public MediaItem(String mediaId, ClippingProperties clippingConfiguration, LocalConfiguration localConfiguration,
            LiveConfiguration liveConfiguration, MediaMetadata mediaMetadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.clippingConfiguration = clippingConfiguration;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem("", new ClippingProperties(new ClippingConfiguration.Builder()),
                new LocalConfiguration(uri, null, null, null, java.util.Collections.emptyList(), null, ImmutableList.of(), C.TIME_UNSET),
                new LiveConfiguration(new LiveConfiguration.Builder()), MediaMetadata.EMPTY, RequestMetadata.EMPTY);
    }

    public static class ClippingConfiguration {
        public final long startPositionUs;
        /** C.TIME_END_OF_SOURCE when the clip runs to the end. */
        public final long endPositionUs;

        public ClippingConfiguration(Builder builder) {
            this.startPositionUs = builder.startPositionUs;
            this.endPositionUs = builder.endPositionUs;
        }

        public Builder buildUpon() {
            Builder builder = new Builder();
            builder.startPositionUs = startPositionUs;
            builder.endPositionUs = endPositionUs;
            return builder;
        }

        public static final class Builder {
            public long startPositionUs;
            public long endPositionUs = C.TIME_END_OF_SOURCE;

            public Builder setEndPositionUs(long endPositionUs) {
                if (endPositionUs != C.TIME_END_OF_SOURCE && endPositionUs < 0) {
                    throw new IllegalArgumentException();
                }
                this.endPositionUs = endPositionUs;
                return this;
            }
        }
    }

    public static final class ClippingProperties extends ClippingConfiguration {
        public ClippingProperties(ClippingConfiguration.Builder builder) {
            super(builder);
        }
    }

    /**
     * This builder lets the scheme stay null, while the library's builder takes it in its
     * constructor; the stub also drops the library's license headers and flags.
     */
    public static final class DrmConfiguration {
        public final UUID scheme;
        public final Uri licenseUri;

        public DrmConfiguration(Builder builder) {
            this.scheme = builder.scheme;
            this.licenseUri = builder.licenseUri;
        }

        public static final class Builder {
            public UUID scheme;
            public Uri licenseUri;
        }
    }

    /**
     * This stub holds none of the library's live settings, such as target offset and playback
     * speed bounds, which default there to unset values.
     */
    public static final class LiveConfiguration {
        public LiveConfiguration(Builder builder) {
        }

        public static final class Builder {
        }
    }

    public static final class RequestMetadata {
        public static final RequestMetadata EMPTY = new RequestMetadata();

        private RequestMetadata() {
        }
    }

    public static final class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final DrmConfiguration drmConfiguration;
        public final List streamKeys;
        public final String customCacheKey;
        public final ImmutableList subtitleConfigurations;
        public final long imageDurationMs;

        public LocalConfiguration(Uri uri, String mimeType, DrmConfiguration drmConfiguration, Object adsConfiguration,
                List streamKeys, String customCacheKey, ImmutableList subtitleConfigurations, long imageDurationMs) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.drmConfiguration = drmConfiguration;
            this.streamKeys = streamKeys;
            this.customCacheKey = customCacheKey;
            this.subtitleConfigurations = subtitleConfigurations;
            this.imageDurationMs = imageDurationMs;
        }
    }
}
