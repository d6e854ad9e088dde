/*
 * Runs an image pick from the camera or the gallery and delivers compressed results through a
 * Callback. A caller gets an ActivityChooserBuilder from chooser, sets options and calls start,
 * which fixes the output to a Uri list, builds an ImageChooser from the builder's values and
 * launches it. The chosen selector returns local paths under request code 5001. These go to
 * compressResults, which picks the compressor's output form from outputType and collects each
 * success until onFinish hands over the list. The Callback stored by launch is shared by every
 * listener, so launch must run before any result arrives.
 */
package app.picker;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import app.compress.CompressCallback;
import app.compress.ImageCompressor;
import app.hybrid.util.EmptyUtils;

import cn.raldelor.libpicture.PictureSelector;
import cn.raldelor.libpicture.SelectionModel;
import cn.raldelor.libpicture.config.MediaType;
import cn.raldelor.libpicture.entity.LocalMedia;
import cn.raldelor.libpicture.listener.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooser {
    /**
     * Set in launch and used by every selector and compressor listener; it receives onError for
     * each failed image and still gets onResult with the rest.
     */
    private Callback callback;
    /**
     * 允许开启剪切
     */
    private boolean cropEnabled;
    /**
     * 使用系统拍照
     */
    private boolean useDefaultPicker;

    private int maxCount;
    /**
     * Passed to the gallery as its minimum compress size and to the compressor as its max size;
     * the log in launch labels it in KB.
     */
    private int ignoreSize;//图片压缩大小
    private int cropWidth;
    private int cropHeight;

    private int outputType;// 0:文件File, 1:字节byte[], 2:文件路径String, 3:Uri

    /**
     * Only an ActivityChooserBuilder carries a crop flag; any other builder switches to the
     * camera.
     */
    private ImageChooser(ChooserBuilder builder) {
        if (builder instanceof ActivityChooserBuilder) {
            cropEnabled = ((ActivityChooserBuilder) builder).crop;
        } else {
            useDefaultPicker = true;
        }
        maxCount = builder.maxCount;
        ignoreSize = builder.ignoreSize;
        cropWidth = builder.cropWidth;
        cropHeight = builder.cropHeight;
        outputType = builder.outputType;
    }


    public static ActivityChooserBuilder chooser(Activity activity) {
        return new ActivityChooserBuilder(activity);
    }

    private void launch(final Activity activity, Callback callback) {
        this.callback = callback;
        // Zero or negative maxCount falls back to one image; count is only used by the gallery.
        int count = maxCount > 0 ? maxCount : 1;
        Log.d("ImageChoser", "ignoreSize: " + ignoreSize + "KB");
        if (useDefaultPicker) {
            // The camera branch ignores count and crop and receives only ignoreSize.
            pickCamera(activity, ignoreSize);
        } else {
            pickGallery(activity, count, ignoreSize, cropWidth, cropEnabled);
        }
    }

    private void pickCamera(final Activity activity, final int ignoreSize) {
        SelectionModel selection = PictureSelector.create(activity).openCamera(MediaType.ofImage());
        selection.setClickSound(false);
        selection.setResultListener(new OnResultListener() {
            @Override
            public void onResult(int requestCode, List<LocalMedia> resultList) {
                // Results for any request code other than the 5001 passed to forResult are
                // ignored.
                if (requestCode == 5001) {
                    List<String> paths = new ArrayList<>();
                    if (resultList != null) {
                        for (LocalMedia media : resultList) {
                            // Null entries are skipped, and if nothing remains the callback gets
                            // an error instead of a result.
                            if (media != null)
                                paths.add(media.getPath());
                        }
                    }

                    if (EmptyUtils.isEmpty(paths)) {
                        callback.onError(new Exception("拍照出错"));
                    } else {
                        compressResults(activity, ignoreSize, paths);
                    }
                }
            }

            @Override
            public void onCancel(int requestCode) {
                if (requestCode == 5001) {
                    callback.onCancel();
                }
            }
        });
        // The same 5001 code is checked in both listener methods above.
        selection.forResult(5001);
    }

    private void pickGallery(final Activity activity, int maxCount, final int ignoreSize, int cropWidth, boolean cropEnabled) {
        SelectionModel selection = PictureSelector.create(activity).openGallery(MediaType.ofImage());
        selection.setMaxCount(maxCount);
        selection.setMinCompressSize(ignoreSize);
        selection.setClickSound(false);
        selection.setResultListener(new OnResultListener() {
            @Override
            public void onResult(int requestCode, List<LocalMedia> resultList) {
                if (requestCode == 5001) {
                    List<String> paths = new ArrayList<>();
                    if (resultList != null) {
                        for (LocalMedia media : resultList) {
                            if (media != null)
                                paths.add(media.getPath());
                        }
                    }

                    // A null or all-null selection reaches onError, as in the camera path.
                    if (EmptyUtils.isEmpty(paths)) {
                        callback.onError(new Exception("拍照出错"));
                    } else {
                        compressResults(activity, ignoreSize, paths);
                    }
                }
            }

            @Override
            public void onCancel(int requestCode) {
                if (requestCode == 5001) {
                    callback.onCancel();
                }
            }
        });
        selection.forResult(5001);

    }

    /**
     * Each branch collects successes in its own list and delivers it in onFinish, so a batch with
     * some failures produces onError calls followed by one onResult with the remaining items,
     * possibly empty. An outputType outside 0 to 3 starts no compression and leaves the callback
     * unanswered.
     */
    private void compressResults(Activity activity, int maxSize, List<String> paths) {

        ImageCompressor.CompressTask compressTask = ImageCompressor.with(activity);
        compressTask.setPaths(paths);
        // maxSize is the ignoreSize from launch, 150 unless the builder changed it.
        compressTask.setMaxSize(maxSize);
        compressTask.setMaxWidth(cropHeight);
        if (outputType == 0) {
            final List<File> files = new ArrayList<>();
            // asFile, like the other three forms, reports per image through onCompress and then
            // once through onFinish.
            compressTask.asFile(new CompressCallback<File>() {
                @Override
                public void onCompress(boolean success, File data, long fileSize, Exception error) {
                    Log.d("ImageChoser", "CompressAfter-fileSize:: " + FileSizeFormatter.formatSize(fileSize));

                    if (success) {
                        files.add(data);
                    } else {
                        callback.onError(error);
                    }
                }

                @Override
                public void onFinish() {
                    callback.onResult(files);
                }
            });
        } else if (outputType == 1) {
            final List<byte[]> files = new ArrayList<>();
            compressTask.asBytes(new CompressCallback<byte[]>() {
                @Override
                public void onCompress(boolean success, byte[] data, long fileSize, Exception error) {
                    Log.d("ImageChoser", "CompressAfter-fileSize:: " + FileSizeFormatter.formatSize(fileSize));

                    if (success) {
                        files.add(data);
                    } else {
                        callback.onError(error);
                    }
                }

                @Override
                public void onFinish() {
                    callback.onResult(files);
                }
            });
        } else if (outputType == 2) {
            final List<String> pathList = new ArrayList<>();
            compressTask.asPath(new CompressCallback<String>() {
                @Override
                public void onCompress(boolean success, String data, long fileSize, Exception error) {
                    Log.d("ImageChoser", "CompressAfter-fileSize:: " + FileSizeFormatter.formatSize(fileSize));

                    if (success) {
                        pathList.add(data);
                    } else {
                        callback.onError(error);
                    }
                }

                @Override
                public void onFinish() {
                    callback.onResult(pathList);
                }
            });
        } else if (outputType == 3) {
            final List<Uri> pathList = new ArrayList<>();
            compressTask.asUri(new CompressCallback<Uri>() {
                @Override
                public void onCompress(boolean success, Uri data, long fileSize, Exception error) {
                    Log.d("ImageChoser", "CompressAfter-fileSize:: " + FileSizeFormatter.formatSize(fileSize));

                    if (success) {
                        pathList.add(data);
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


    /**
     * Builder handed out by chooser; it adds the crop flag, which the ImageChooser constructor
     * reads only from this subclass.
     */
    public static class ActivityChooserBuilder extends ChooserBuilder<ActivityChooserBuilder> {
        private boolean crop;

        private ActivityChooserBuilder(Activity activity) {
            super(activity);
        }

        public ActivityChooserBuilder setCrop(boolean enabled) {
            this.crop = enabled;
            return this;
        }
    }

    /**
     * Self-typed builder: B is the concrete subclass, so the unchecked (B) this casts let chained
     * setters return ActivityChooserBuilder and keep setCrop reachable.
     */
    public static class ChooserBuilder<B extends ChooserBuilder> {
        private Activity activity;
        private int maxCount;
        /**
         * The default of 150 is used when setIgnoreSize is never called.
         */
        private int ignoreSize = 150;
        private int cropWidth;
        private int cropHeight;
        private int outputType;

        ChooserBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Private, so only start chooses the output form.
         */
        private B setOutputType(int outputType) {
            this.outputType = outputType;

            return (B) this;
        }

        public B setIgnoreSize(int ignoreSize) {
            this.ignoreSize = ignoreSize;
            return (B) this;
        }

        public B setMaxCount(int count) {
            this.maxCount = count;
            return (B) this;
        }

        public B setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return (B) this;
        }

        /**
         * Private build means an ImageChooser is created only through start.
         */
        private ImageChooser build() {
            return new ImageChooser(this);
        }

        /**
         * Output type 3 selects asUri in compressResults, which matches the List<Uri> callback
         * type.
         */
        public void start(Callback<List<Uri>> callback) {
            setOutputType(3);
            build().launch(activity, callback);

        }


    }

    /**
     * T must match the list built for outputType, since ImageChooser stores the callback as a raw
     * type.
     */
    public interface Callback<T> {
        void onResult(T result);

        void onError(Exception e);

        void onCancel();
    }


}
