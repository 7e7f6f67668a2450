/** Stand-in for the TopOn ad SDK (com.anythink, not served here): no ad is served; loads report "not available". */
package com.anythink.core.api;

/** Facts about a shown ad; none is ever shown here. */
public class ATAdInfo {
}
