package core.network;

/**
 * The networks media downloads may use.
 */
public enum NetworkType {
    DATA, WIFI, NONE
}
