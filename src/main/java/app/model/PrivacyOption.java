package app.model;

/**
 * Who may see the last-seen time, profile picture or about text (the choices of the privacy
 * screen). The order must stay that of the protocol's PrivacyValue.
 */
public enum PrivacyOption {
    E_EVERYONE, E_MYCONTACTS, E_NOBODY
}
