/*
 * Compresses a list of image files to JPEG on a new background thread and reports each image back
 * on the activity's UI thread. with creates a CompressTask, its setters store the settings, and
 * one of the as* methods starts the work and chooses how each result is handed over: File, byte
 * array, absolute path or file Uri. For each path, compress decodes with power-of-two subsampling,
 * scales to maxWidth, then lowers JPEG quality in steps of 10 until the KB limit fits. write
 * stores the bytes under cacheDir/compress. The worker thread reads the settings, so set them
 * before calling an as* method.
 */
package app.compress;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * JPEG compression of image files to a maximum width (px) and size (KB), off the main thread.
 * Results are written to the cache directory.
 */
public final class ImageCompressor {

    private ImageCompressor() {
    }

    public static CompressTask with(Activity activity) {
        return new CompressTask(activity);
    }

    public static class CompressTask {

        private final Activity activity;
        /**
         * Starts empty, so an as* call made without setPaths delivers only onFinish. Passing a
         * null list to setPaths makes the worker throw on paths.size().
         */
        private List<String> paths = new ArrayList<>();
        private int maxSize;
        private int maxWidth;
        private int quality;

        CompressTask(Activity activity) {
            this.activity = activity;
        }

        public CompressTask setPaths(List<String> paths) {
            this.paths = paths;
            return this;
        }

        /**
         * Target size in KB; 0 or less keeps the first quality step.
         */
        public CompressTask setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * Largest width in px; 0 or less keeps the original width.
         */
        public CompressTask setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * JPEG quality (1-100) to start from; 0 or less starts at 90.
         */
        public CompressTask setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public void asFile(CompressCallback<File> callback) {
            run(0, callback);
        }

        public void asBytes(CompressCallback<byte[]> callback) {
            run(1, callback);
        }

        public void asPath(CompressCallback<String> callback) {
            run(2, callback);
        }

        public void asUri(CompressCallback<Uri> callback) {
            run(3, callback);
        }

        /**
         * output selects the result kind: 0 File, 1 byte array, 2 absolute path, 3 file Uri. The
         * unchecked cast holds only because each as* method pairs its code with the matching T.
         */
        @SuppressWarnings("unchecked")
        private <T> void run(final int output, final CompressCallback<T> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < paths.size(); i++) {
                        Object data = null;
                        long size = 0;
                        Exception error = null;
                        try {
                            // Failures are caught per image, so the loop goes on to the next path
                            // and this item reports success false, null data and size 0.
                            byte[] bytes = compress(paths.get(i));
                            size = bytes.length;
                            if (output == 1) {
                                data = bytes;
                            } else {
                                File file = write(bytes, i);
                                data = output == 0 ? file : output == 2 ? file.getAbsolutePath() : Uri.fromFile(file);
                            }
                        } catch (Exception e) {
                            error = e;
                        }
                        // Copies into final locals because the anonymous Runnable can only capture
                        // effectively final values, and the loop variables change on each pass.
                        final T result = (T) data;
                        final long fileSize = size;
                        final Exception failure = error;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCompress(failure == null, result, fileSize, failure);
                            }
                        });
                    }
                    // Posted from the same thread after every onCompress post, so on the UI queue
                    // onFinish runs after all per-image calls.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                }
            }).start();
        }

        private byte[] compress(String path) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // A width of zero or less means the bounds decode found no image, so the file is
            // rejected before a full decode.
            if (options.outWidth <= 0) {
                throw new IOException("不是图片: " + path);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving is still at least maxWidth wide. For
            // example, outWidth 4000 with maxWidth 1000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000 gives 4,
            // 500 stops, so the image decodes at 1000 px.
            while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("图片解码失败: " + path);
            }
            // Subsampling only gets within a factor of two, so scaling gives the exact width.
            // Height keeps the aspect ratio, is computed in long to avoid int overflow, and is at
            // least 1. For example, 1500x2000 with maxWidth 1000 becomes 1000x1333.
            if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(height, 1), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = this.quality > 0 ? this.quality : 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Lowers quality by 10 while the output is over maxSize KB and quality is above 10.
            // Starting at 90, the tries are 90, 80, down to 10, so the result can still be over
            // the limit.
            while (maxSize > 0 && out.size() > maxSize * 1024 && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return out.toByteArray();
        }

        private File write(byte[] bytes, int index) throws IOException {
            // The mkdirs result is not checked. If the directory is missing, the FileOutputStream
            // throws and that item reports an error.
            File dir = new File(activity.getCacheDir(), "compress");
            dir.mkdirs();
            // The timestamp plus the list index keeps names distinct within one run. Files written
            // here are never deleted by this class.
            File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        }
    }
}
