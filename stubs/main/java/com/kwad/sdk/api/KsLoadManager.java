/** Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): no ad is served; init answers false. */
package com.kwad.sdk.api;

/** The type KsAdSDK.getLoadManager() answers; none exists here. */
public interface KsLoadManager {
}
