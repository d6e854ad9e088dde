/*
 * Serves the page's media actions: image preview, OCR, speech recognition start, stop and cancel,
 * photo capture or gallery pick, saving a base64 image, code scanning and video selection. Most
 * actions look up a native provider from the page config for the current activity and, when it is
 * null, answer at once with error 103. image_preview and save_image need no provider and instead
 * reject empty input with 102. The provider then reports through a callback, and each callback
 * builds a new responder for the same request and sends data or an error code and message.
 * asr_start also registers an application-wide lifecycle callback that releases the speech loader
 * when this controller's activity is destroyed.
 */
package cn.raldelor.hybrid.api.controller.multimedia;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import app.loader.ParamLoader;
import app.bridge.BridgeCallback;
import app.bridge.BridgeResponder;
import app.request.TaskRunner;
import app.scan.ScanCallback;
import app.scan.ScanLauncher;
import app.job.TaskExecutor;
import app.hybrid.util.EmptyUtils;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.api.utils.ActivityAsyncTask;
import cn.raldelor.hybrid.api.utils.ImageUtils;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.lib.dragphoto.ImageShowActivity;
import cn.raldelor.hybrid.lib.dragphoto.ImageShownBean;

import java.util.ArrayList;
import java.util.List;

public class MultimediaController extends BaseController<HybridPageHost> {
    /**
     * Gallery path. It calls openGallery, while the camera path calls openCamera. Any difference
     * between the two is defined by TaskRunner.
     */
    private void pickImages(TaskRunner runner, final PhotoParams params) {
        runner.openGallery(params, new TaskRunner.TaskCallback<List<String>>() {
            @Override
            public void onResult(List<String> imgBase64List) {
                // The list from the runner is forwarded without any check here, so an empty list
                // is still sent as a successful result.
                PhotoResult result = new PhotoResult();
                result.setImgs(imgBase64List);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了获取图片的操作");
                response.send();
            }

            @Override
            public void onError(Exception e) {
                // The exception is not forwarded; every gallery error becomes 101 with a fixed
                // message.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("获取图片发生错误");
                response.send();
            }
        });
    }

    /**
     * Camera counterpart of pickImages, with the same result shape and codes; only the cancel and
     * error messages differ.
     */
    private void takePhoto(TaskRunner runner, final PhotoParams params) {
        runner.openCamera(params, new TaskRunner.TaskCallback<List<String>>() {
            @Override
            public void onResult(List<String> imgBase64List) {
                PhotoResult result = new PhotoResult();
                result.setImgs(imgBase64List);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了拍照的操作");
                response.send();
            }

            @Override
            public void onError(Exception e) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("拍照发生错误");
                response.send();
            }
        });
    }

    @ActionKey("image_preview")
    public void imagePreview() {
        ImagePreviewParams params = getParams(ImagePreviewParams.class);
        // An imgs value that EmptyUtils.isEmpty reports as empty is rejected with 102 before the
        // conversion loop runs.
        if (EmptyUtils.isEmpty(params.getImgs())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("imgs不能为空");
            response.send();
            return;
        }
        // Each page ImageBean is copied in order into an ImageShownBean, the type
        // ImageShowActivity takes, so positions match; the page's second image is still at index 1
        // here.
        ArrayList<ImageShownBean> imageList = new ArrayList<>();
        for (ImagePreviewParams.ImageBean image : params.getImgs()) {
            ImageShownBean beanShown = new ImageShownBean();
            beanShown.imgUrl = image.getImgUrl();
            beanShown.name = image.getName();
            imageList.add(beanShown);
        }
        // The index goes to ImageShowActivity without a range check, and on this path the method
        // sends no response itself.
        ImageShowActivity.start(getActivity(), imageList, params.getIndex());
    }

    @ActionKey("ocr")
    public void ocr() {
        OcrParams params = getParams(OcrParams.class);
        BridgeResponder responder = getContainer().getPageConfig().getBridgeResponder(getActivity());
        if (responder == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // The type passes through unchanged. The callbacks map as shown: onResult sends image url
        // and text as data, onCancel sends 105, and onError sends 101 with its string as the
        // message.
        responder.respond(params.getType(), new BridgeCallback() {
            @Override
            public void onResult(String imgUrl, String ocrResult) {
                OcrResult result = new OcrResult();
                result.setImg(imgUrl);
                result.setResult(ocrResult);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了");
                response.send();
            }

            @Override
            public void onError(String error) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg(error);
                response.send();
            }
        });
    }

    @ActionKey("asr_cancel")
    public void onCancelAsr() {
        // asr_cancel, asr_start and asr_stop all use the loader the page config returns for this
        // activity, and each answers a null loader with 103.
        ParamLoader loader = getContainer().getPageConfig().getParamLoader(getActivity());
        if (loader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // For cancel, onSuccess sends a bare success with no data and drops the result string,
        // while onFinish and onLoadError map the same way as in asr_start.
        loader.cancel(new ParamLoader.LoaderCallback() {
            @Override
            public void onSuccess(String result) {
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
            }

            @Override
            public void onFinish() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                // In all three speech actions onFinish is reported as error 108 with the same
                // message.
                response.setErrorCode(108);
                response.setErrorMsg("授权失败");
                response.send();
            }

            @Override
            public void onLoadError(int code, String msg) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                // Loader errors pass their own code and message through unchanged, so codes
                // outside this controller's fixed set can reach the page.
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                response.send();
            }
        });
    }

    @ActionKey("asr_start")
    public void onStartAsr() {
        // Params are parsed even when the loader turns out to be null, and they go to start
        // unchanged, including the platform, which defaults to PLATFORM_IFLYTEK.
        AsrParams params = getParams(AsrParams.class);
        ParamLoader loader = getContainer().getPageConfig().getParamLoader(getActivity());
        if (loader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // start is called before the lifecycle callback below is registered, and that registration
        // runs whenever the loader is non-null, whatever start later reports.
        loader.start(params, new ParamLoader.LoaderCallback() {
            @Override
            public void onSuccess(String result) {
                AsrResult asrResult = new AsrResult();
                asrResult.setResult(result);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(asrResult);
                response.send();
            }

            @Override
            public void onFinish() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(108);
                response.setErrorMsg("授权失败");
                response.send();
            }

            @Override
            public void onLoadError(int code, String msg) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                response.send();
            }
        });

        //页面关闭后清理所有语音接口
        getActivity().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            // The callback is application-wide, so it sees every activity. Only when this
            // controller's activity is destroyed does it unregister itself and release the loader.
            // Each asr_start call registers one more callback.
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (getActivity() == activity) {
                    getActivity().getApplication().unregisterActivityLifecycleCallbacks(this);
                    // The loader is fetched again from the page config here, after the callback
                    // has unregistered itself, so this callback releases it at most once.
                    getContainer().getPageConfig().getParamLoader(getActivity()).release();
                }
            }
        });
    }

    @ActionKey("asr_stop")
    public void onStopAsr() {
        // asr_stop uses the same callback mapping as asr_start but registers no lifecycle
        // callback.
        ParamLoader loader = getContainer().getPageConfig().getParamLoader(getActivity());
        if (loader == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // Recognized text returns through onSuccess, the same as in
        // asr_start.
        loader.stop(new ParamLoader.LoaderCallback() {
            @Override
            public void onSuccess(String result) {
                AsrResult asrResult = new AsrResult();
                asrResult.setResult(result);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(asrResult);
                response.send();
            }

            @Override
            public void onFinish() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(108);
                response.setErrorMsg("授权失败");
                response.send();
            }

            @Override
            public void onLoadError(int code, String msg) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(code);
                response.setErrorMsg(msg);
                response.send();
            }
        });
    }

    @ActionKey("photo")
    public void photo() {
        PhotoParams params = getParams(PhotoParams.class);
        TaskRunner runner = getContainer().getPageConfig().getTaskRunner(getActivity());
        if (runner == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // useCamera picks the source: true opens the camera through takePhoto, and false opens the
        // gallery through pickImages. Both use the runner checked above.
        if (params.isUseCamera()) {
            takePhoto(runner, params);
        } else {
            pickImages(runner, params);
        }
    }

    @ActionKey("save_image")
    public void saveImage() {
        SaveImageParams params = getParams(SaveImageParams.class);
        // TextUtils.isEmpty is true for both null and zero length, so either one is rejected with
        // 102 before any background work starts.
        if (TextUtils.isEmpty(params.getImageData())) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(102);
            response.setErrorMsg("imageData不能为空");
            response.send();
            return;
        }
        // Decoding and saving run in the background step; isCurrent answers true only for this
        // controller's activity, compared by identity.
        new ActivityAsyncTask<String, Void, Bundle>() {
            @Override
            public boolean isCurrent(Activity activity) {
                return getActivity() == activity;
            }

            @Override
            protected void onPreExecute() {
                // The loading indicator shown here is hidden at the end of onPostExecute, after
                // the response has been sent.
                showLoading(getActivity());
            }

            @Override
            protected Bundle doInBackground(String... params) {
                Bundle result = new Bundle();
                try {
                    // params[0] is the base64 string passed to execute at the end of this method.
                    Bitmap bit = ImageUtils.decodeBase64ToBitmap(params[0]);
                    boolean success = ImageUtils.saveBitmap(getActivity(), bit);
                    // Only a true result from saveBitmap returns the success bundle early; a false
                    // result or any exception, including one from decoding, falls through to the
                    // failure bundle.
                    if (success) {
                        result.putBoolean("success", true);
                        result.putString("msg", "图片成功保存到相册");
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.putBoolean("success", false);
                result.putString("msg", "图片保存到相册操作失败");
                return result;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                // The bundle is the only channel from the background step: success picks the
                // branch, and msg becomes the message in both branches.
                String msg = bundle.getString("msg", "");
                if (bundle.getBoolean("success")) {
                    ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    // On success only the message is set, with no error code and no data.
                    response.setErrorMsg(msg);
                    response.send();
                } else {
                    ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    response.setErrorCode(101);
                    response.setErrorMsg(msg);
                    response.send();
                }
                hideLoading(getActivity());
            }
        }.execute(params.getImageData());
    }

    @ActionKey("scanning")
    public void scanning() {
        ScaningParams params = getParams(ScaningParams.class);
        ScanLauncher launcher = getContainer().getPageConfig().getScanLauncher(getActivity());
        if (launcher == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // A null items list is replaced with an empty one before launch, so the launcher is given
        // a non-null list.
        params.setItems(params.getItems() == null ? new ArrayList<>() : params.getItems());
        launcher.launch(params, new ScanCallback() {
            @Override
            public void onScanned(String scanResult) {
                // Both onScanned and onErrorCode respond through success(); only onCancel uses the
                // error path.
                ScanningResult result = new ScanningResult();
                result.setCode(scanResult);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.success();
            }

            @Override
            public void onErrorCode(int code) {
                // A launcher error code is delivered as data, not as an error: code is empty and
                // index holds the launcher's code, so onErrorCode(3) sends code "" and index 3.
                ScanningResult result = new ScanningResult();
                result.setCode("");
                result.setIndex(code);
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(result);
                response.success();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了扫描");
                response.send();
            }
        });
    }

    @ActionKey("video")
    public void video() {
        VideoParams params = getParams(VideoParams.class);
        TaskExecutor executor = getContainer().getPageConfig().getTaskExecutor(getActivity());
        if (executor == null) {
            ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            response.setErrorCode(103);
            response.setErrorMsg("native没有实现此方法");
            response.send();
            return;
        }
        // The video flow reuses TaskRunner's callback type with VideoResult, and the provider's
        // result object is sent to the page as it arrives.
        executor.execute(params, new TaskRunner.TaskCallback<VideoResult>() {
            @Override
            public void onResult(VideoResult videoResult) {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setData(videoResult);
                response.send();
            }

            @Override
            public void onCancel() {
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(105);
                response.setErrorMsg("用户取消了选取视频的操作");
                response.send();
            }

            @Override
            public void onError(Exception e) {
                // As with photos, the exception is dropped and every error becomes 101 with a
                // fixed message.
                ResponseBuilder response = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                response.setErrorCode(101);
                response.setErrorMsg("选取视频发生错误");
                response.send();
            }
        });
    }
}
