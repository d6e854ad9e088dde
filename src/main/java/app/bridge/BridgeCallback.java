package app.bridge;

/**
 * Failure codes are strings here, unlike the integer code passed to respond.
 */
public interface BridgeCallback {

    void onComplete();

    void onData(String data);

    void onFailure(String code, String reason);
}
