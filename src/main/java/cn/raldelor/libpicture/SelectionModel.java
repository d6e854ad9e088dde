/*
 * Collects the options for one picker request and runs it through PickerFragment, a fragment with
 * no view that is added to the Activity. The fragment launches the camera or the picker in
 * onCreate and receives onActivityResult. It turns the outcome into LocalMedia file paths, removes
 * itself, and then calls the listener's onResult or onCancel with the request code. Camera photos
 * are written straight to a file in the external cache, while picked items are copied into the
 * internal cache.
 */
package cn.raldelor.libpicture;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.raldelor.libpicture.config.MediaType;
import cn.raldelor.libpicture.entity.LocalMedia;
import cn.raldelor.libpicture.listener.OnResultListener;

/**
 * One picker request. The system camera or picker runs from a headless fragment on the
 * FragmentActivity; picked content is copied into the cache so every result is a file path.
 * The system picker offers no crop and no shutter-sound setting, so those options are only kept.
 */
public class SelectionModel {

    private final Activity activity;
    private final int mediaType;
    private final boolean camera;
    private OnResultListener resultListener;
    /**
     * The default of 1 turns off multiple selection, and values below 1 are treated as 1 when the
     * result is capped.
     */
    private int maxCount = 1;
    private long maxFileSize;
    private boolean clickSound = true;
    private boolean circleCrop;
    private boolean compress;
    private int minCompressSize;

    SelectionModel(Activity activity, int mediaType, boolean camera) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.camera = camera;
    }

    public SelectionModel setClickSound(boolean clickSound) {
        this.clickSound = clickSound;
        return this;
    }

    public SelectionModel setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public SelectionModel setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public SelectionModel setMinCompressSize(int minCompressSize) {
        this.minCompressSize = minCompressSize;
        return this;
    }

    public SelectionModel setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public SelectionModel setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    /**
     * Files larger than this many bytes are left out of the result; 0 means no limit.
     */
    public SelectionModel setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    /**
     * The model is handed to the fragment directly rather than through arguments. The cast throws
     * ClassCastException for an Activity that is not a FragmentActivity. commitAllowingStateLoss
     * lets the request start even after state is saved, and the tag holds the request code, for
     * example libpicture_7.
     */
    public void forResult(int requestCode) {
        PickerFragment fragment = new PickerFragment();
        fragment.model = this;
        fragment.requestCode = requestCode;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "libpicture_" + requestCode).commitAllowingStateLoss();
    }

    /**
     * Launches the system screen when attached and hands the result back to the listener.
     */
    public static class PickerFragment extends Fragment {

        /**
         * Set by forResult and not saved with the fragment's state, so it is null in an instance
         * the system recreated.
         */
        SelectionModel model;
        int requestCode;
        /**
         * Keeps the camera output file between launching the camera and onActivityResult.
         */
        private File photoFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has no model, so it removes itself without
            // starting anything, and no listener is called.
            if (model == null) {
                remove();
                return;
            }
            // A missing camera or picker app throws ActivityNotFoundException, and FileProvider
            // throws for a path it does not cover. Any such failure is reported as a cancel.
            try {
                startActivityForResult(model.camera ? cameraIntent() : galleryIntent(), requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                deliverCancel();
            }
        }

        private Intent cameraIntent() {
            File dir = new File(requireContext().getExternalCacheDir(), "meiboss");
            dir.mkdirs();
            photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared as the package name plus
            // .fileProvider. The camera writes the photo through this content URI.
            Uri uri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileProvider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The flags let the camera app write to, and read, this URI for this request.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }

        private Intent galleryIntent() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any media type other than TYPE_VIDEO asks for images.
            intent.setType(model.mediaType == MediaType.TYPE_VIDEO ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is offered only when maxCount is above 1. The picker may still
            // return more items than that, and onActivityResult caps them.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, model.maxCount > 1);
            return intent;
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            super.onActivityResult(code, resultCode, data);
            // A result for another code, or one arriving with no model, is ignored, and the
            // fragment stays attached.
            if (code != requestCode || model == null) {
                return;
            }
            // Any result other than OK, such as leaving the camera or picker without choosing,
            // becomes onCancel.
            if (resultCode != Activity.RESULT_OK) {
                deliverCancel();
                return;
            }
            List<LocalMedia> result = new ArrayList<>();
            if (model.camera) {
                // An OK result whose file is missing or empty yields an empty list through
                // onResult, not a cancel.
                if (photoFile != null && photoFile.length() > 0) {
                    result.add(new LocalMedia(photoFile.getAbsolutePath()));
                }
            } else {
                for (Uri uri : pickedUris(data)) {
                    // Caps the list at maxCount, or 1 if maxCount is lower. Items that fail to
                    // copy or exceed maxFileSize do not count, so a later item takes their place.
                    // For example, maxCount 3 with five picks whose second fails to copy returns
                    // picks one, three and four.
                    if (result.size() >= Math.max(model.maxCount, 1)) {
                        break;
                    }
                    // result.size() serves as the index so files copied in the same millisecond
                    // get distinct names.
                    File file = copyToCache(uri, result.size());
                    // A copied file over maxFileSize is not added to the result; a maxFileSize of
                    // 0 or less means no limit.
                    if (file != null && (model.maxFileSize <= 0 || file.length() <= model.maxFileSize)) {
                        result.add(new LocalMedia(file.getAbsolutePath()));
                    }
                }
            }
            // The listener is read before remove so it can still be called once the fragment is
            // scheduled for removal.
            OnResultListener listener = model.resultListener;
            remove();
            if (listener != null) {
                listener.onResult(requestCode, result);
            }
        }

        /**
         * Several selections arrive as ClipData and a single one in getData. ClipData wins when
         * both are present, and no data gives an empty list.
         */
        private List<Uri> pickedUris(Intent data) {
            List<Uri> uris = new ArrayList<>();
            if (data == null) {
                return uris;
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            return uris;
        }

        /**
         * Copies the content to a new cache file in 8 KB chunks and returns it, or returns null if
         * the stream cannot be opened or a read or write fails. The extension comes from mediaType
         * alone, .mp4 for video and .jpg otherwise, whatever the real format. For example, the
         * second picked image becomes pick_<millis>_1.jpg.
         */
        private File copyToCache(Uri uri, int index) {
            File dir = new File(requireContext().getCacheDir(), "libpicture");
            dir.mkdirs();
            File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + (model.mediaType == MediaType.TYPE_VIDEO ? ".mp4" : ".jpg"));
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                // openInputStream may return null. The output file has already been created empty
                // by then, and null is returned.
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Reads the listener before remove, as the result path does, and tells it the request
         * ended without a result.
         */
        private void deliverCancel() {
            OnResultListener listener = model.resultListener;
            remove();
            if (listener != null) {
                listener.onCancel(requestCode);
            }
        }

        /**
         * isAdded skips a fragment that never attached or was already removed.
         * commitAllowingStateLoss keeps the removal from throwing after the activity has saved its
         * state.
         */
        private void remove() {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
