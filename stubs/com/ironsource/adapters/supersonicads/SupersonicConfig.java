/* Stand-in for the IronSource ad SDK (an ad service, not rebuilt here): it shows no ads and reports none. */
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean clientSide) {
    }
}
