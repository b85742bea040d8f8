package sdk.core.constants;

/**
 * Which contacts a sync covers.
 */
public enum ContactType {
    ALLAPPCONTACTS
}
