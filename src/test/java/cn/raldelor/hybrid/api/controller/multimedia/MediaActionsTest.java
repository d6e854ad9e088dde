/*
 * Drives the page's multimedia actions through the controller BridgePage: photo from the camera
 * and from the gallery, image_preview, save_image and video. Native graphics mode makes bitmaps
 * really encode and decode. Pickers are answered by taking the activity's next started-for-result
 * intent and feeding a result back on the main thread. Test images are JPEGs built in memory. Test
 * videos are small files whose text is the key of metadata and frames registered with
 * ShadowMediaMetadataRetriever, and Decoder resolves that key.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.hybrid.lib.dragphoto.ImageShowActivity;
import cn.raldelor.mwboss.AppHarness;

/** J20: photo (camera and gallery), image_preview, save_image and video from a page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {BridgePage.Recording.class, MediaActionsTest.Decoder.class})
public class MediaActionsTest {

    /** The device's media decoder, standing in: a test clip's bytes name the metadata and frames the test gave that clip. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                // The file's content becomes the data source key, so v.mp4 holding clip-12s finds
                // what was registered under clip-12s. An unreadable file throws
                // IllegalArgumentException, as the platform's setDataSource does for a bad path.
                super.setDataSource(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static byte[] jpeg(int width, int height) {
        // A single solid colour at quality 100 gives a valid JPEG of the requested size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private static File file(BridgePage page, String name, byte[] data) throws Exception {
        // Files go in the app's external files directory, so the app can read them back through
        // the file URI.
        File file = new File(page.harness.app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** The system screen the picker started for a result, answered as the user would. */
    private static Intent answer(BridgePage page, int resultCode, Intent data) {
        // Has to follow a call that started a picker: with none, started is null and the lambda
        // fails. The intent is returned so the caller can check its action and type.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        AppHarness.onMain(() -> {
            shadowOf(page.activity).receiveResult(started.intent, resultCode, data);
            return null;
        });
        return started.intent;
    }

    @Test
    public void cameraPhotoComesBackCompressedAsBase64() throws Exception {
        BridgePage page = new BridgePage();
        // With the camera granted, the call starts the capture screen without a permission prompt.
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.CAMERA);
        String cb = page.call("multimedia", "photo", "{\"useCamera\":true,\"quality\":50}");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes an 800x600 JPEG to the EXTRA_OUTPUT URI the app supplied, as a camera
        // would, and then returns RESULT_OK with no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = page.harness.app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(800, 600));
        }
        AppHarness.onMain(() -> {
            shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
            return null;
        });
        JSONArray imgs = page.reply(cb).getJSONObject("data").getJSONArray("imgs");
        byte[] img = Base64.decode(imgs.getString(0), Base64.DEFAULT);
        Bitmap got = BitmapFactory.decodeByteArray(img, 0, img.length);
        // The width stays 800, so quality 50 only lowers JPEG quality; the encoded result must
        // also fit in 100 KiB.
        assertEquals("quality 50 is a JPEG quality, not a width", 800, got.getWidth());
        assertTrue(img.length <= 100 * 1024);
    }

    @Test
    public void galleryPickOrCancel() throws Exception {
        BridgePage page = new BridgePage();
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // maxNum 3 with a single picked file still returns exactly one image.
        String cb = page.call("multimedia", "photo", "{\"maxNum\":3}");
        File picked = file(page, "a.jpg", jpeg(320, 240));
        Intent pick = answer(page, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        JSONArray imgs = page.reply(cb).getJSONObject("data").getJSONArray("imgs");
        assertEquals(1, imgs.length());

        cb = page.call("multimedia", "photo", "{}");
        answer(page, Activity.RESULT_CANCELED, null);
        // A cancelled picker gives 105.
        assertEquals(105, page.reply(cb).getInt("errorCode"));
    }

    @Test
    public void previewAndSaveImage() throws Exception {
        BridgePage page = new BridgePage();
        // Two images opened at index 1; the second URL is not a valid address, yet the preview
        // screen must still start.
        page.call("multimedia", "image_preview", "{\"imgs\":[{\"imgUrl\":\"" + page.harness.backend.baseUrl()
                + "img/40x40/ff0000.png\",\"name\":\"a\"},{\"imgUrl\":\"x\",\"name\":\"b\"}],\"index\":1}");
        Intent preview = shadowOf(page.harness.app).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), preview.getComponent().getClassName());
        assertNotNull(page.harness.start(preview));
        // An empty imgs list gives 102.
        assertEquals(102, page.reply(page.call("multimedia", "image_preview", "{\"imgs\":[]}")).getInt("errorCode"));

        String png = Base64.encodeToString(jpeg(20, 20), Base64.NO_WRAP);
        // A data URL with JPEG bytes saves and replies 0 with a success message.
        JSONObject saved = page.reply(page.call("multimedia", "save_image", "{\"imageData\":\"data:image/jpeg;base64," + png + "\"}"));
        assertEquals(0, saved.getInt("errorCode"));
        assertEquals("图片成功保存到相册", saved.getString("errorMsg"));
        boolean inGallery = false;
        // The save counts as reaching the gallery if any content resolver insert targets the
        // external images URI.
        for (ShadowContentResolver.InsertStatement s : shadowOf(page.harness.app.getContentResolver()).getInsertStatements()) {
            inGallery |= s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
        }
        assertTrue(inGallery);
        // Non-empty imageData of this form gives 101; empty imageData gives 102, the same code as
        // an empty preview list.
        assertEquals(101, page.reply(page.call("multimedia", "save_image", "{\"imageData\":\"bm90IGFuIGltYWdl\"}")).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("multimedia", "save_image", "{\"imageData\":\"\"}")).getInt("errorCode"));
    }

    @Test
    public void videoComesBackWithDurationAndCover() throws Exception {
        BridgePage page = new BridgePage();
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String cb = page.call("multimedia", "video", "{\"needCoverImg\":true,\"maxDuration\":60}");
        File video = file(page, "v.mp4", "clip-12s".getBytes(StandardCharsets.UTF_8));
        // Metadata and frame are registered before the picker is answered, because the app reads
        // them once it gets the result.
        ShadowMediaMetadataRetriever.addMetadata("clip-12s", MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        ShadowMediaMetadataRetriever.addFrame("clip-12s", 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        Intent pick = answer(page, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals("video/*", pick.getType());
        JSONObject got = page.reply(cb).getJSONObject("data").getJSONArray("videos").getJSONObject(0);
        // The picked video is handed back under a /libpicture/ path, not its original location.
        assertTrue(got.getString("file").contains("/libpicture/"));
        // A duration of 12500 ms comes back as 12, so milliseconds are cut to whole seconds, not
        // rounded up.
        assertEquals(12, got.getInt("duration"));
        byte[] cover = Base64.decode(got.getString("coverImg"), Base64.DEFAULT);
        // The cover is the 16x9 frame registered at time 1, so its decoded width is 16.
        assertEquals(16, BitmapFactory.decodeByteArray(cover, 0, cover.length).getWidth());

        cb = page.call("multimedia", "video", "{\"maxDuration\":10}");
        answer(page, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The same 12 s clip against maxDuration 10 is rejected, and the page gets 105.
        assertEquals("longer than maxDuration: nothing left", 105, page.reply(cb).getInt("errorCode"));
    }
}
