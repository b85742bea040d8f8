package voip.sdk.constants;

/** The audio codecs the call engine offers. */
public enum AudioCodec {
    opus
}
