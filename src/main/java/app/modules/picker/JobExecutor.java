/*
 * Lets the page pick videos. execute asks PermissionManager for storage permission, then pickVideo
 * opens the PictureSelector video gallery, limited to the page's count and size. When the selector
 * returns, a new thread reads each file's duration and optional cover frame with
 * MediaMetadataRetriever and drops videos outside the duration limits. The outcome is posted to
 * the main thread as onResult, as onCancel when nothing remains, or as onError when reading fails.
 * A refused permission or a cancelled gallery also ends in onCancel.
 */
package app.modules.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import app.job.TaskExecutor;
import app.request.TaskRunner;

import cn.raldelor.hybrid.api.controller.multimedia.VideoParams;
import cn.raldelor.hybrid.api.controller.multimedia.VideoResult;
import cn.raldelor.hybrid.core.util.permission.ExplainCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionManager;
import cn.raldelor.libpicture.PictureSelector;
import cn.raldelor.libpicture.SelectionModel;
import cn.raldelor.libpicture.config.MediaType;
import cn.raldelor.libpicture.entity.LocalMedia;
import cn.raldelor.libpicture.listener.OnResultListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频. Each picked video comes back as its file path, its duration in seconds and, when the
 * page asks for it, a JPEG cover frame as Base64. Videos outside the page's duration limits
 * (seconds, 0 = no limit) are left out; nothing left counts as a cancel.
 */
public class JobExecutor implements TaskExecutor<VideoParams, VideoResult> {
    private Activity activity;

    public JobExecutor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(final VideoParams params, final TaskRunner.TaskCallback<VideoResult> callback) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        PermissionManager.getInstance().explainAndRequest((FragmentActivity) activity, "permission_video_external storage", new ExplainCallback() {
            @Override
            public void onProceed() {
                pickVideo(params, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private void pickVideo(final VideoParams params, final TaskRunner.TaskCallback<VideoResult> callback) {
        SelectionModel model = PictureSelector.create(activity).openGallery(MediaType.ofVideo());
        // A maxNum of 0 or less allows one video.
        model.setMaxCount(params.getMaxNum() <= 0 ? 1 : params.getMaxNum());
        // maxSize is taken as MB: the default 60 allows 62,914,560 bytes.
        model.setMaxFileSize(params.getMaxSize() * 1024L * 1024L);
        model.setResultListener(new OnResultListener() {
            @Override
            public void onResult(int requestCode, final List<LocalMedia> resultList) {
                // Reading durations and cover frames touches every file, so it runs off the main
                // thread; the callback is called back on the main thread.
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An exception for any file, such as an unparsable duration or a path
                            // the retriever cannot open, fails the whole selection through
                            // onError, not just that video.
                            final VideoResult result = readVideos(resultList, params);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result.getVideos().isEmpty()) {
                                        callback.onCancel();
                                    } else {
                                        callback.onResult(result);
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(e);
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onCancel(int requestCode) {
                callback.onCancel();
            }
        });
        model.forResult(1026);
    }

    private VideoResult readVideos(List<LocalMedia> media, VideoParams params) throws Exception {
        List<VideoResult.VideoResultParams> videos = new ArrayList<>();
        for (LocalMedia item : media) {
            // A new retriever per file, released in finally even when the file is skipped by
            // continue or throws.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.getPath());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration metadata is in milliseconds and integer division truncates, so
                // 59,900 ms counts as 59 s. A missing duration counts as 0 s and is dropped only
                // when minDuration is above 0.
                long seconds = ms == null ? 0 : Long.parseLong(ms) / 1000;
                // maxDuration applies only when positive, minDuration always. With max 60 and min
                // 3, a 61 s video and a 2 s video are dropped, while 3 s and 60 s are kept.
                if ((params.getMaxDuration() > 0 && seconds > params.getMaxDuration()) || seconds < params.getMinDuration()) {
                    continue;
                }
                VideoResult.VideoResultParams video = new VideoResult.VideoResultParams();
                video.setFile(item.getPath());
                video.setDuration(seconds);
                if (params.isNeedCoverImg()) {
                    // When the retriever returns no frame, encodeFrame gives null and the cover
                    // stays null.
                    video.setCoverImg(encodeFrame(retriever.getFrameAtTime()));
                }
                videos.add(video);
            } finally {
                retriever.release();
            }
        }
        VideoResult result = new VideoResult();
        result.setVideos(videos);
        return result;
    }

    private String encodeFrame(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 60. NO_WRAP keeps the Base64 text free of line breaks.
        frame.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
