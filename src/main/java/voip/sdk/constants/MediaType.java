package voip.sdk.constants;

/** A call's media; the ordinal is the "mediatype" extra of MUTE_STATUS and MUTE_ACK (ChatMediaTypes.MediaType's numbers). */
public enum MediaType {
    E_MEDIA_TYPE_VOICE, E_MEDIA_TYPE_VIDEO
}
