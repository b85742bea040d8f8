package voip.sdk.constants;

/** Whether a call is recorded. */
public enum RecordingMode {
    DONTRECORD
}
