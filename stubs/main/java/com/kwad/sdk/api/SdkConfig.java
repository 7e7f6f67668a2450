/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): no ad is served; init answers false. */
package com.kwad.sdk.api;

/** SDK settings; accepted and unused. */
public final class SdkConfig {
    private SdkConfig() {
    }

    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
