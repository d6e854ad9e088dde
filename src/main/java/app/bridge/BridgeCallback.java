package app.bridge;

/**
 * Receives the recognised image and text, a cancel, or an error message.
 */
public interface BridgeCallback {

    void onCancel();

    void onError(String message);

    void onResult(String image, String text);
}
