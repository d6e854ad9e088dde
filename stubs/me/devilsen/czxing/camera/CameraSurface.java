// Stand-in for the czxing scanner class me.devilsen.czxing.camera.CameraSurface (library not served):
// owns the android.hardware.Camera in the private field mCamera, which ScanActivity reads to switch
// the torch.
package me.devilsen.czxing.camera;

import android.hardware.Camera;

public class CameraSurface {
    private Camera mCamera;

    public boolean openCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        return mCamera != null;
    }

    public void closeCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
