/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.core.api;

/** A download confirmation request from an ad network; never sent here. */
public class ATNetworkConfirmInfo {
}
