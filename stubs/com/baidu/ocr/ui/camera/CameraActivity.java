// Stand-in for the Baidu OCR SDK screen com.baidu.ocr.ui.camera.CameraActivity (SDK not served). It
// has no camera recognizer: it closes at once with no image and no text, which callers read as a
// cancel. Needs a manifest <activity> entry like the SDK's.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    private String result;
    private String base64Img;

    public static void launch(Activity activity, int cameraType) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("cameraType", cameraType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public String getResult() {
        return result;
    }

    public String getBase64Img() {
        return base64Img;
    }
}
