// Stand-in for the czxing scanner view me.devilsen.czxing.view.ScanView (library not served). It opens
// the camera (private field mCameraSurface) and shows the ScanBoxView overlay; the native barcode
// decoder is not in this build, so scans are only reported when a result is handed to the
// ScanListener (a test does that).
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.devilsen.czxing.camera.CameraSurface;

public class ScanView extends FrameLayout {
    private final CameraSurface mCameraSurface = new CameraSurface();
    private final ScanBoxView scanBox;
    private ScanListener scanListener;
    private ScanListener.AnalysisBrightnessListener brightnessListener;
    private boolean scanning;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    /**
     * This stub only stores the listener and never calls it, unlike the library view, which
     * reports brightness from analysed camera frames.
     */
    public void setAnalysisBrightnessListener(ScanListener.AnalysisBrightnessListener listener) {
        brightnessListener = listener;
    }

    public void openCamera() {
        if (!mCameraSurface.openCamera() && scanListener != null) {
            scanListener.onOpenCameraError();
        }
    }

    public void closeCamera() {
        mCameraSurface.closeCamera();
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void onDestroy() {
        stopScan();
        closeCamera();
        scanListener = null;
        brightnessListener = null;
    }
}
