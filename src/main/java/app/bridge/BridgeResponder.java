package app.bridge;

/**
 * Starts recognition of the given type; results arrive through the BridgeCallback.
 */
public interface BridgeResponder {

    void respond(int type, BridgeCallback callback);
}
