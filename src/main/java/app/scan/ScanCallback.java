/*
 * Receives a scan's outcome: cancel, scanned code, or error code.
 */
package app.scan;

public interface ScanCallback {

    void onCancel();

    void onScanned(String code);

    void onErrorCode(int code);
}
