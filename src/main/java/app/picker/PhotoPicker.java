/*
 * Serves camera and gallery image requests for the hybrid task layer. Each public entry first asks
 * the permission manager, then opens the picture selector, collects the chosen image paths,
 * compresses them and returns the results as Base64 strings through the task callback. A declined
 * permission explanation, a cancelled selector or an empty result all end in onCancel. The quality
 * from the params applies to compression, while the compression size limit is fixed at 100.
 */
package app.picker;

import android.app.Activity;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.compress.CompressCallback;
import app.compress.ImageCompressor;
import app.request.TaskRunner;

import cn.raldelor.hybrid.api.controller.multimedia.PhotoParams;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;
import cn.raldelor.libpicture.PictureSelector;
import cn.raldelor.libpicture.SelectionModel;
import cn.raldelor.libpicture.config.MediaType;
import cn.raldelor.libpicture.entity.LocalMedia;
import cn.raldelor.libpicture.listener.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册和拍照
 */

public class PhotoPicker implements TaskRunner<List<String>, PhotoParams> {
    /**
     * Must be a FragmentActivity, because both entry points cast it for the permission request.
     */
    private Activity activity;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    private void takePhoto(PhotoParams params, final TaskCallback<List<String>> callback) {
        // Quality falls back to 60 unless the param lies in 1 to 100; for example, 0 or 120 both
        // give 60.
        int quality = 60;
        if (params.getQuality() > 0 && params.getQuality() <= 100) {
            quality = params.getQuality();
        }
        SelectionModel selection = PictureSelector.create(activity).openCamera(MediaType.ofImage());
        final int compressQuality = quality;
        selection.setResultListener(new OnResultListener() {
            @Override
            public void onResult(int requestCode, List<LocalMedia> resultList) {
                // Only request code 1025, the one passed to forResult below, is handled; other
                // codes are ignored.
                if (requestCode == 1025) {
                    // A null or empty result is treated as a cancel rather than an error.
                    if (resultList != null && resultList.size() > 0) {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia media : resultList) {
                            paths.add(media.getPath());
                        }
                        compressAndReturn(paths, 100, compressQuality, callback);
                    } else {
                        callback.onCancel();
                    }
                }
            }

            @Override
            public void onCancel(int requestCode) {
                // Cancel is forwarded without checking the request code.
                callback.onCancel();
            }
        });
        selection.forResult(1025);

    }


    private void pickFromGallery(PhotoParams params, final TaskCallback<List<String>> callback) {

        int quality = 60;
        if (params.getQuality() > 0 && params.getQuality() <= 100) {
            quality = params.getQuality();
        }
        int maxNum = params.getMaxNum();
        int maxSize = params.getMaxSize();

        SelectionModel selection = PictureSelector.create(activity).openGallery(MediaType.ofImage());
        // The selector's own compression is turned off because compressAndReturn compresses
        // afterwards.
        selection.setCompress(false);
        selection.setCircleCrop(true);
        // A non-positive maxNum allows one image.
        selection.setMaxCount(maxNum <= 0 ? 1 : maxNum);
        // maxSize from the params is multiplied by 1024 for the selector's file size limit, so 500
        // gives 512000.
        selection.setMaxFileSize((long) (maxSize * 1024));
        final int compressQuality = quality;
        selection.setResultListener(new OnResultListener() {
            @Override
            public void onResult(int requestCode, List<LocalMedia> resultList) {
                // Matches the 1024 code given to forResult, which keeps this handler apart from
                // the camera's 1025.
                if (requestCode == 1024) {
                    if (resultList != null && resultList.size() > 0) {
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia media : resultList) {
                            paths.add(media.getPath());
                        }
                        // The gallery's maxSize limits which files can be picked, but compression
                        // always receives 100.
                        compressAndReturn(paths, 100, compressQuality, callback);
                    } else {
                        callback.onCancel();
                    }
                }
            }

            @Override
            public void onCancel(int requestCode) {
                callback.onCancel();
            }
        });
        selection.forResult(1024);

    }


    @Override
    public void openCamera(final PhotoParams params, final TaskCallback<List<String>> callback) { //打开拍照
        // takePhoto runs only from onProceed, so the camera opens only if the permission flow goes
        // ahead.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_photo_camera", new ExplainCallback() {
            @Override
            public void onProceed() {
                takePhoto(params, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void openGallery(final PhotoParams params, final TaskCallback<List<String>> callback) {//打开相册
        // Same flow as openCamera, with the storage permission key, leading to pickFromGallery.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_photo_external storage", new ExplainCallback() {
            @Override
            public void onProceed() {
                pickFromGallery(params, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    //压缩图片
    private void compressAndReturn(List<String> paths, int maxSize,
                                   int quality, final TaskCallback<List<String>> callback) {

        // Successful Base64 strings collect here and are handed over together in onFinish.
        final List<String> pathList = new ArrayList<>();
        ImageCompressor.CompressTask compressTask = ImageCompressor.with(activity);
        compressTask.setPaths(paths);
        compressTask.setMaxSize(maxSize);
        compressTask.setQuality(quality);
        compressTask.asBytes(new CompressCallback<byte[]>() {
            @Override
            public void onCompress(boolean success, byte[] data, long fileSize, Exception error) {
                // Each failed image reports onError, but onFinish still returns the images that
                // succeeded (as Base64), possibly an empty list.
                if (success) {
                    // NO_WRAP keeps each Base64 string on one line without line breaks.
                    pathList.add(Base64.encodeToString(data, Base64.NO_WRAP));
                } else {
                    callback.onError(error);
                }
            }

            @Override
            public void onFinish() {
                callback.onResult(pathList);
            }
        });

    }
}
