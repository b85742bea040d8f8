/* Stand-in for the IronSource ad SDK (an ad service, not rebuilt here): it shows no ads and reports none. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
