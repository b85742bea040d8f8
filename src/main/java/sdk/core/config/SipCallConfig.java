package sdk.core.config;

/**
 * The SIP server a call login goes to.
 */
public class SipCallConfig {

    private final String server;
    private final int port;

    public SipCallConfig(String server, int port) {
        this.server = server;
        this.port = port;
    }
}
