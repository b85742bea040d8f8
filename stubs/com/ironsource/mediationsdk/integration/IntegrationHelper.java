/* Stand-in for the IronSource ad SDK (an ad service, not rebuilt here): it shows no ads and reports none. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
    }
}
