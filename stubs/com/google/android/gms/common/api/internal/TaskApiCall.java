// Stand-in for Play services' task API call and its builder: the method key, the auto-resolve flag,
// the call body and the features it needs; build() makes the call.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;

public record TaskApiCall(int methodKey, boolean autoResolve, Object body, Feature[] features) {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int methodKey;
        private boolean autoResolveMissingFeatures;
        private Object body;
        private Feature[] features;

        public Builder setMethodKey(int methodKey) {
            this.methodKey = methodKey;
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolveMissingFeatures) {
            this.autoResolveMissingFeatures = autoResolveMissingFeatures;
            return this;
        }

        public Builder run(Object body) {
            this.body = body;
            return this;
        }

        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        public TaskApiCall build() {
            return new TaskApiCall(methodKey, autoResolveMissingFeatures, body, features);
        }
    }
}
