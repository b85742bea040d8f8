package sdk.core.manager;

import app.database.ChatDatabase;

/**
 * A value the chat engine reads at start, kept in the settings table as setings_sdkvalue.
 */
public class SdkSettings {

    public void applyValue(String value) {
        ChatDatabase.saveSetting("setings_sdkvalue", value);
    }
}
