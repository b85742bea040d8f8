package app.model;

/**
 * What a chat's mute setting covers.
 */
public enum MuteScope {
    E_ALL, E_CALL, E_CHAT, E_GROUP, E_NONE
}
