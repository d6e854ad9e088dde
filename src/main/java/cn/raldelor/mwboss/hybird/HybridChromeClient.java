/*
 * A WebChromeClient for the hybrid WebView with two jobs. It reports uncaught JavaScript console
 * errors to MonitorReporter. It also serves file inputs: when every accepted type is an image it
 * opens the in-app ImageChooser, and otherwise it opens a system GET_CONTENT picker through
 * ActivityLauncher. Each chooser path ends with one filePathCallback call, passing null on cancel,
 * error or missing data. The WebView from the constructor supplies the page URL for reports and,
 * cast to Activity, the context for both pickers.
 */
package cn.raldelor.mwboss.hybird;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import app.hybrid.util.EmptyUtils;
import app.report.MonitorReporter;
import app.picker.ImageChooser;

import cn.raldelor.client.lib.activitylauncher.ActivityLauncher;
import cn.raldelor.mwboss.report.bean.web.WebBaseLogData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HybridChromeClient extends WebChromeClient {

    /**
     * Its context is cast to Activity when a picker opens, so the WebView must be hosted by an
     * Activity context.
     */
    private WebView webView;

    public HybridChromeClient(WebView webView) {
        this.webView = webView;
    }

    /**
     * Only ERROR-level messages whose text starts with "Uncaught" are reported. Any exception
     * while building the report is printed and swallowed, so console handling continues.
     */
    private void logJsError(WebView view, ConsoleMessage cm) {
        if (view == null) {
            return;
        }
        try {
            if (!TextUtils.equals(cm.messageLevel().name(), ConsoleMessage.MessageLevel.ERROR.name())) {
                return;
            }
            // For example "Uncaught TypeError: x is undefined" is reported with its line and
            // source, while a script's own console.error("x") is not.
            if (cm.message().startsWith("Uncaught")) {
                WebBaseLogData logData = new WebBaseLogData();
                logData.url = view.getUrl();
                logData.errorMsg = "webview_console_message_error";
                Map<String, Object> error = new HashMap<>();
                error.put("lineNumber", cm.lineNumber());
                error.put("message", cm.message());
                error.put("sourceId", cm.sourceId());
                logData.error = error;
                MonitorReporter.log(logData);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Reports against the stored WebView because this callback receives no view.
        logJsError(webView, consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * H5 上传文件
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] mimeTypes = fileChooserParams.getAcceptTypes();
            // An empty or missing accept list falls through to the default handling at the end.
            if (EmptyUtils.isNotEmpty(mimeTypes)) {
                boolean isImage = true;
                StringBuffer types = new StringBuffer();
                for (String type : mimeTypes) {
                    MimeType entry = MimeType.parse(type);
                    // Empty entries get a null MimeType and are skipped, adding nothing to types
                    // and not affecting isImage.
                    if (EmptyUtils.isNotEmpty(entry)) {
                        if (isImage && TextUtils.equals(entry.mainType, "image")) {
                            isImage = true;
                        } else {
                            isImage = false;
                        }
                        // An extension such as ".pdf" goes on as its MIME type; one the system does not
                        // know accepts any file.
                        String mime = type.startsWith(".") ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.substring(1)) : type;
                        types.append(mime != null ? mime : "*/*").append(";");
                    }
                }
                if (types.length() > 0)
                    types.deleteCharAt(types.length() - 1);
                if (isImage) {
                    launchImagePicker(filePathCallback, fileChooserParams);
                    return true;
                } else {
                    // Mixed or non-image types go to the system GET_CONTENT chooser: one type as
                    // the intent's type, several as its EXTRA_MIME_TYPES under "*/*".
                    if (types.length() > 0) {
                        Activity context = (Activity) webView.getContext();
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        String[] accepted = types.toString().split(";");
                        intent.setType(accepted.length > 1 ? "*/*" : accepted[0]);
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, accepted);
                        ActivityLauncher.from(context).start(intent, new ActivityLauncher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                // No result or no URI still answers the callback, with null.
                                if (data == null || data.getData() == null) {
                                    filePathCallback.onReceiveValue(null);
                                    return;
                                }
                                Uri uri = data.getData();
                                Log.d("mimeTypes", "uri: " + uri.toString());
                                // Only the single URI from getData is returned, even when the page
                                // allowed multiple files.
                                filePathCallback.onReceiveValue(new Uri[]{uri});
                            }
                        });
                        return true;
                    }
                }
            }
        }
        // Reached below Lollipop, for an empty accept list, or when non-image types produced
        // nothing to launch.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void launchImagePicker(final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // MODE_OPEN allows one image; any other mode, such as multiple selection, allows up to
        // five.
        int maxCount = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN ? 1 : 5;
        ImageChooser.ActivityChooserBuilder builder = ImageChooser.chooser((Activity) webView.getContext());
        // Cropping follows the input's capture flag.
        builder.setCrop(fileChooserParams.isCaptureEnabled());
        builder.setMaxCount(maxCount);
        builder.setIgnoreSize(100);
        builder.setCropHeight(60);
        builder.start(new ImageChooser.Callback<List<Uri>>() {
                    @Override
                    public void onResult(List<Uri> result) {
                        Uri[] uris = result.toArray(new Uri[result.size()]);
                        // The picker's list is handed over as an array in the same order.
                        filePathCallback.onReceiveValue(uris);
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);

                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors are reported like a cancel, with null, so the page receives no
                        // partial result.
                        filePathCallback.onReceiveValue(null);
                    }
                });

    }


    /**
     * Keeps only the part before the first "/": "image/png" gives "image", "image" gives "image",
     * and ".jpg" gives ".jpg".
     */
    static class MimeType {
        private String mainType;

        public static MimeType parse(String type) {
            // Input rejected by EmptyUtils.isEmpty yields null, and the caller skips it.
            if (EmptyUtils.isEmpty(type)) {
                return null;
            }

            MimeType m = new MimeType();
            String[] array = type.split("/");
            m.mainType = array[0];
            return m;
        }
    }

}
