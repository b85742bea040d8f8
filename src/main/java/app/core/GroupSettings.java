package app.core;

import app.database.ChatDatabase;

/**
 * The settings a new group is created with (setting setings_groupsettings, "" when unset).
 */
public class GroupSettings {

    public String getSettings() {
        return ChatDatabase.getSetting("setings_groupsettings");
    }
}
