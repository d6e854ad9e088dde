package app.bridge;

/**
 * Responds to an integer code; results arrive through the BridgeCallback.
 */
public interface BridgeResponder {

    void respond(int code, BridgeCallback callback);
}
