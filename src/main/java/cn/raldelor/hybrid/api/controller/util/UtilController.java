/*
 * Handles miscellaneous bridge actions requested by the web page. Each method tagged with an
 * action key reads its typed parameters through getParams, does native work on the hosting
 * activity, and answers through a responder bound to the current web view and request. Short
 * actions reply at once. The upload, calendar, dial, permission and share actions instead hand a
 * callback to a helper and reply later from inside it, reaching the controller's request and web
 * view through the enclosing instance. Error replies reuse a small set of codes: 102 for missing
 * or invalid parameters, 103 when the page config supplies no native implementation, 105 when the
 * user cancels, and 107 when the device cannot carry out the request. Tab switching is shared by
 * jump_to_home and jump_to_tabbar through one overload, and both share-opening actions funnel into
 * openWebWithShare.
 */
package cn.raldelor.hybrid.api.controller.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import app.toolbar.TitleHolder;
import app.toolbar.ToolbarIconHolder;
import app.hybrid.router.HybridParams;
import app.hybrid.router.HybridRouter;
import app.hybrid.util.ActivityLifecycleListener;
import app.hybrid.util.HybridUriUtils;
import app.hybrid.util.SystemUtils;
import app.page.contract.HybridPageHost;

import cn.raldelor.hybrid.api.utils.AppUtils;
import cn.raldelor.hybrid.api.utils.CalendarReminder;
import cn.raldelor.hybrid.api.utils.PhoneCallPopup;
import cn.raldelor.hybrid.api.utils.UploadFile;
import cn.raldelor.hybrid.core.client.social.PlatformType;
import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.hybrid.core.client.social.ShareEventListener;
import cn.raldelor.hybrid.core.client.social.ShareExecutor;
import cn.raldelor.hybrid.core.protocol.BaseController;
import cn.raldelor.hybrid.core.protocol.HybridBridge;
import cn.raldelor.hybrid.core.protocol.ResponseBuilder;
import cn.raldelor.hybrid.core.protocol.annotation.ActionKey;
import cn.raldelor.hybrid.core.util.permission.PermissionCallback;
import cn.raldelor.hybrid.core.util.permission.PermissionRequest;
import cn.raldelor.hybrid.core.util.permission.PermissionUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Description　: 杂项, 难以归为一类的协议
 */
public class UtilController extends BaseController<HybridPageHost> {

    @ActionKey("startup_other_app")//调起第三方APP
    public void startUpOtherApp() {
        StartupOtherAppParams params = this.getParams(StartupOtherAppParams.class);

        // An empty or null url ends the call with 102 before any intent is built.
        if (TextUtils.isEmpty(params.getUrl())) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("缺少参数'url'");
            builder.send();
            return;
        }

        try {
            Uri uri = Uri.parse(params.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getActivity().startActivity(intent);
            // Success is sent only after startActivity returns without throwing, so the reply
            // means the intent was accepted, not that the target app did anything.
            HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
        } catch (Exception e) {
            e.printStackTrace();

            // Without a package name there is no store page to try, so the first failure is
            // reported directly.
            if (TextUtils.isEmpty(params.getPackageName())) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(107);
                builder.setErrorMsg("该设备中不存在指定的App");
                builder.send();
                return;
            }

            try {
                Uri uri = Uri.parse("market://details?id=" + params.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
            } catch (Exception exception) {
                exception.printStackTrace();

                // Both launches have failed at this point, so the page gets the same 107 reply as
                // when no package name was given.
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(107);
                builder.setErrorMsg("该设备中不存在指定的App");
                builder.send();
            }
        }
    }

    @ActionKey("get_app_info")//获取APP信息
    public void getAppInfo() {
        // AppUtils builds the whole result from the container; this action reads no parameters.
        AppInfoResult result = AppUtils.getAppInfo(getContainer());

        ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        builder.setData(result);
        builder.send();
    }

    @ActionKey("get_hybrid_info")//获取容器信息
    public void getHybridInfo() {
        // The values come from HybridBridge itself, so every page of the app receives the same
        // answer.
        GetHybridInfoResult result = new GetHybridInfoResult();
        result.setVersion(HybridBridge.getVersion());
        result.setVersionDescription(HybridBridge.getVersionDescription());
        result.setAppUrlScheme(HybridBridge.getAppUrlScheme());

        ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        builder.setData(result);
        builder.send();
    }

    @ActionKey("get_network_status")//获取网络状态
    public void getNetworkStatus() {
        // The connectivity flag and type string are read once and then written under several
        // property names, so page code reading connect, counnected or connected, or netType or
        // type, gets identical values.
        boolean isConnected = SystemUtils.isNetworkConnected(this.getActivity());
        String type = SystemUtils.getNetworkType(this.getActivity());
        GetNetworkStatusResult result = new GetNetworkStatusResult();
        result.setConnect(isConnected);
        result.setNetType(type);
        result.setCounnected(isConnected);
        result.setConnected(isConnected);
        result.setType(type);

        ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
        builder.setData(result);
        builder.send();
    }

    @ActionKey("jump_to_home")//跳转到首个tab
    public void jumpToHome() {
        // Index 0 goes through the same checks as jump_to_tabbar: a host without a tab navigator
        // answers 103, and one reporting zero tabs answers with the out-of-range message.
        jumpToTabBar(0);
    }

    @ActionKey("jump_to_previous_view")//跳转到指定界面
    public void jumpToPreviousView() {
        JumpToPreviousViewParams params = this.getParams(JumpToPreviousViewParams.class);

        // name identifies the page to return to; an empty or null value fails with 102 before any
        // page is touched.
        if (TextUtils.isEmpty(params.getName())) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("缺少参数'name'");
            builder.send();
            return;
        }

        // finishPagesAbove returns false when it cannot complete the jump, and only that case is
        // answered here, with code 107.
        if (!HybridBridge.finishPagesAbove(params.getName())) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(107);
            builder.setErrorMsg("本地无法完成业务");

            builder.send();
        }
    }

    @ActionKey("back_to_last")//返回到上一个页面
    public void backToLast() {
        // finish() only schedules the activity's destruction, so the reply below is still sent
        // within this same call.
        getContainer().getActivity().finish();
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }

    @ActionKey("jump_web_with_share")//webview中比原生多一个分享按钮
    public void jumpWebWithShare() {
        // This key and the older jump_with_share parse the same parameter class and share one
        // implementation, so behaviour changes belong in openWebWithShare.
        JumpWebWithShareParams params = this.getParams(JumpWebWithShareParams.class);
        openWebWithShare(params);
    }

    @ActionKey("jump_with_share")
    @Deprecated
    public void jumpWithShare() {
        JumpWebWithShareParams params = this.getParams(JumpWebWithShareParams.class);
        openWebWithShare(params);
    }

    @ActionKey("upload_file")//上传文件
    public void uploadFile() {
        // Connectivity is checked before parsing, so an offline device answers 106 without reading
        // parameters or touching the file.
        if (!SystemUtils.isNetworkConnected(getActivity())) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(106);
            builder.send();
            return;
        }
        //解析参数
        UploadFileParam params = this.getParams(UploadFileParam.class);
        //验证参数
        if (!UploadFileParam.isValid(params)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.send();
            return;
        }

        String filePath = params.getFileParams().getFilePath();
        String fileName = params.getFileParams().getFileName();

        // The MIME type is guessed from the path's extension. For "photo.png" this yields
        // image/png; for an unknown or missing extension the guess is null, and the part is sent
        // as application/octet-stream.
        String contentType = URLConnection.guessContentTypeFromName(filePath);
        MediaType mediaType = MediaType.parse(TextUtils.isEmpty(contentType) ? "application/octet-stream" : contentType);

        // The path is used exactly as given; whether the file exists and is readable is left to
        // the upload itself.
        File file = new File(filePath);
        UploadFile.UploadCallback callback = new UploadFile.UploadCallback() {
            // Starts at -1 so that the very first progress callback, even at 0 percent, differs
            // from it and is reported.
            int lastProgress = -1;

            @Override
            public void onProgress(long total, long current) {
                // The percentage is current/total rounded half-up to two decimals and then
                // multiplied by 100. For example, 1 of 3 gives 0.33 and so 33, and 2 of 3 gives
                // 0.67 and so 67. A total of 0 or less skips the division and leaves the value at
                // 0.
                int progress = 0;
                if (total > 0) {
                    progress = new BigDecimal(current).divide(new BigDecimal(total), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).intValue();
                }
                // Many byte-level callbacks with the same whole-number percent collapse into one
                // report, because a reply is due only when the value differs from the previous
                // callback's.
                boolean needCallback = lastProgress != progress;
                lastProgress = progress;

                // Progress replies go out only when the page asked for them; each is a separate
                // send on the same request, ahead of the final completed or error reply.
                if (params.isProgress() && needCallback) {
                    UploadFileResult result = new UploadFileResult();
                    result.setType(UploadFileResult.UPLOAD_PROGRESS);
                    result.setProgress(progress);

                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                    builder.setData(result);
                    builder.send();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Type type = new TypeToken<TreeMap<String, Object>>() {
                }.getType();
                Gson gson = new Gson();
                // The body is read fully as a string and parsed as a JSON object into a TreeMap,
                // so the server's fields are held in key order inside the completed result.
                TreeMap<String, Object> map = gson.fromJson(response.body().string(), type);

                UploadFileResult result = new UploadFileResult();
                result.setType(UploadFileResult.UPLOAD_COMPLETED);
                result.setResponse(map);

                // The completed reply carries the parsed server response as its data, tagged
                // UPLOAD_COMPLETED so the page can tell it from progress replies.
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                builder.setData(result);
                builder.send();
            }

            @Override
            public void onFailure(IOException exception) {
                UploadFileResult result = new UploadFileResult();
                // No error code or message is set; the page tells a failure apart only by the
                // result's type field.
                result.setType(UploadFileResult.UPLOAD_ERROR);

                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                builder.setData(result);
                builder.send();
            }
        };
        // The multipart request is assembled from the parameters. fileKey becomes the form field
        // name and fileName the reported file name, while otherParams and headers are added as
        // given before the upload starts.
        UploadFile.Builder builder = new UploadFile.Builder();
        builder.setUrl(params.getUrl());
        builder.setFile(file);
        builder.setFileName(fileName);
        builder.setFieldName(params.getFileParams().getFileKey());
        builder.addParams(params.getOtherParams());
        builder.addHeaders(params.getHeaders());
        builder.setMediaType(mediaType);
        builder.setCallback(callback);
        builder.build().upload();
    }

    @ActionKey("add_calendar_reminder")//日历提醒
    public void addCalendarReminder() {
        AddCalendarReminderParams params = this.getParams(AddCalendarReminderParams.class);

        // Title, place, times and the lead in minutes are passed through unchanged; validating
        // them and asking for calendar access is left to CalendarReminder.
        CalendarReminder.Builder builder = CalendarReminder.builder(getActivity());
        builder.setTitle(params.getTitle());
        builder.setDescription(params.getDescription());
        builder.setLocation(params.getLocation());
        builder.setBeginTime(params.getStartTime());
        builder.setEndTime(params.getEndTime());
        builder.setMinutesBefore(params.getPreMinutes());
        builder.setCallback(new CalendarReminder.Callback() {
            @Override
            public void onCancel() {
                // A cancel from the reminder helper is reported as calendar permission not
                // granted, with code 108 rather than the generic user-cancel code.
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                builder.setErrorCode(108);
                builder.setErrorMsg("用户未开启日历读取权限");
                builder.send();
            }

            @Override
            public void onSuccess() {
                // success() is used here instead of send(), as in keep_screen_on and the share
                // listeners.
                HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest()).success();
            }

            @Override
            public void onError(String msg) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                // Errors from the helper reach the page with code 101 and the helper's own message
                // text.
                builder.setErrorCode(101);
                builder.setErrorMsg(msg);
                builder.send();
            }
        });
        builder.build().start();
    }

    @ActionKey("invoke_call_phone")//拨打电话
    public void invokeCallPhone() {
        InvokeCallPhoneParams params = this.getParams(InvokeCallPhoneParams.class);

        // phone may hold several numbers separated by commas; an empty or null value is rejected
        // with 102.
        String phoneList = params.getPhone();
        if (TextUtils.isEmpty(phoneList)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("参数phone不能为null或\"\"");
            builder.send();
            return;
        }
        // The default title is used whenever the page sends an empty or null title.
        String title = "联系电话";
        if (!TextUtils.isEmpty(params.getTitle())) {
            title = params.getTitle();
        }

        // Splits without trimming, so "123, 456" yields "123" and " 456". String.split drops
        // trailing empty strings, so "123," yields just "123", while a leading comma leaves an
        // empty first entry.
        List<String> phoneNumbers = Arrays.asList(phoneList.split(","));

        PhoneCallPopup popup = PhoneCallPopup.create(getActivity());
        popup.setTitle(title);
        popup.setPhoneNumbers(phoneNumbers);
        popup.setCallback(new PhoneCallPopup.DialCallback() {
            @Override
            protected void onDismissed(boolean done) {
                // Only a true done counts as success; any other dismissal of the popup is reported
                // as a user cancel with code 105.
                if (done) {
                    HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
                } else {
                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    builder.setErrorCode(105);
                    builder.setErrorMsg("用户取消了拨打电话的操作");
                    builder.send();
                }
            }
        });
        popup.show(getWebView());
    }

    @ActionKey("set_view_name")//设置页面名称
    public void setViewName() {
        SetViewNameParams params = this.getParams(SetViewNameParams.class);

        // The name is stored through HybridBridge against this container; it is passed through
        // without any emptiness check.
        HybridBridge.setPageName(getContainer(), params.getName());
        HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
    }

    @ActionKey("send_js_message")//消息通知
    public void sendJsMessage() {
        SendJsMessageParams params = this.getParams(SendJsMessageParams.class);
        // messageName is the only content forwarded, so an empty one is rejected with 102.
        if (TextUtils.isEmpty(params.getMessageName())) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("messageName不能为空");
            builder.send();
            return;
        }

        // The message is delivered only to the page's title holder; when the page config provides
        // none, nothing is delivered.
        TitleHolder titleHolder = getContainer().getPageConfig().getTitleHolder(getActivity());
        if (titleHolder != null) {
            titleHolder.onMessage(params.getMessageName());
        }
    }

    @ActionKey("keep_screen_on")//开启/关闭屏幕常亮
    public void keepScreenOn() {
        KeepScreenOnParams params = this.getParams(KeepScreenOnParams.class);

        // Null parameters are answered with 102 here, before keepOn is read.
        if (params == null) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("参数解析错误");
            builder.send();
            return;
        }

        try {
            // FLAG_KEEP_SCREEN_ON belongs to this activity's window, so it affects the screen only
            // while this window is visible. Adding or clearing it again just leaves the flag in
            // the requested state.
            if (params.isKeepOn()) {
                //屏幕常亮
                this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
            } else {
                //关闭屏幕常亮
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
            }
        } catch (Exception exception) {
            // Any exception while reaching the window is reported as 101, with the exception's
            // message appended to the fixed text.
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(101);
            builder.setErrorMsg("开启/关闭屏幕常亮出现错误: " + exception.getMessage());
            builder.send();
        }
    }

    @ActionKey("check_permission_access")//检查应用权限
    public void checkPermissionAccess() {
        CheckPermissionAccessParams params = this.getParams(CheckPermissionAccessParams.class);

        // type 1 checks notifications and type 2 the microphone; anything else gets 102. Result 1
        // is paired with the granted text, 2 with the denied text and 4 with the unknown-state
        // text. That status text travels in the error-message field even though no error code is
        // set.
        if (params.getType() == 1) {
            //1_通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String message = "";
                boolean openNotify = AppUtils.areNotificationsEnabled(getActivity());

                CheckPermissionAccessResult result;
                if (openNotify) {
                    result = new CheckPermissionAccessResult(1);
                    message = "已授权启用";
                } else {
                    result = new CheckPermissionAccessResult(2);
                    message = "拒绝授权启用";
                }

                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setData(result);
                builder.setErrorMsg(message);
                builder.send();
            } else {
                CheckPermissionAccessResult result = new CheckPermissionAccessResult(4);
                String message = "状态未知";

                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setData(result);
                builder.setErrorMsg(message);
                builder.send();
            }
        } else if (params.getType() == 2) {
            //2_麦克风
            PermissionRequest.Builder builder = PermissionRequest.create(getActivity());
            builder.addPermission(android.Manifest.permission.RECORD_AUDIO);

            builder.setCallback(new PermissionCallback() {
                @Override
                public void onGranted() {
                    CheckPermissionAccessResult result = new CheckPermissionAccessResult(1);
                    String message = "已授权启用";

                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                    builder.setData(result);
                    builder.setErrorMsg(message);
                    builder.send();
                }

                @Override
                public void onRationaleRequired(List<String> grantedList, List<String> deniedList) {
                    CheckPermissionAccessResult result = new CheckPermissionAccessResult(2);
                    String message = "拒绝授权启用";

                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                    builder.setData(result);
                    builder.setErrorMsg(message);
                    builder.send();
                }

                @Override
                public void onDenied(List<String> grantedList, List<String> deniedList) {
                    CheckPermissionAccessResult result = new CheckPermissionAccessResult(2);
                    String message = "拒绝授权启用";

                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                    builder.setData(result);
                    builder.setErrorMsg(message);
                    builder.send();
                }
            });
            // request() starts the flow; none of the callbacks above run before this call.
            builder.request();
        } else {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("type值不正确");
            builder.send();
        }
    }

    @ActionKey("request_permission_access")//请求应用权限
    public void requestPermissionAccess() {
        RequestPermissionAccessParams params = this.getParams(RequestPermissionAccessParams.class);

        if (params.getType() == 1) {
            //1_通知
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // openAppSettings returns false when the settings screen could not be opened, and
                // that is answered right away with 107.
                if (AppUtils.openAppSettings(this.getActivity())) {
                    // The reply waits until the user comes back: a lifecycle listener on the
                    // Application waits for this activity to resume after the settings screen.
                    getActivity().getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            // Resumes of other activities in the app are ignored, so only a return
                            // to the page that asked triggers the reply.
                            if (UtilController.this.getActivity() != activity) {
                                return;
                            }

                            // Unregistering before replying makes the listener fire once; left
                            // registered, it would answer the same request again on every later
                            // resume of this activity.
                            UtilController.this.getActivity().getApplication().unregisterActivityLifecycleCallbacks(this);

                            // Notification state is read only now, after the user has had the
                            // chance to change it in settings.
                            boolean openNotify = AppUtils.areNotificationsEnabled(UtilController.this.getActivity());
                            if (openNotify) {
                                RequestPermissionAccessResult result = new RequestPermissionAccessResult(1);
                                String message = "已授权启用";

                                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                                builder.setData(result);
                                builder.setErrorMsg(message);
                                builder.send();
                            } else {
                                RequestPermissionAccessResult result = new RequestPermissionAccessResult(2);
                                String message = "拒绝授权启用";

                                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                                builder.setData(result);
                                builder.setErrorMsg(message);
                                builder.send();
                            }
                        }
                    });
                } else {
                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    builder.setErrorMsg("未能跳转到应用设置页面");
                    builder.setErrorCode(107);
                    builder.send();
                }
            } else {
                // On older versions the settings screen is still opened, but the state cannot be
                // read on return, so result 4 with the unknown-state text is sent.
                if (AppUtils.openAppSettings(this.getActivity())) {
                    getActivity().getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
                        @Override
                        public void onActivityResumed(Activity activity) {
                            if (UtilController.this.getActivity() != activity) {
                                return;
                            }

                            UtilController.this.getActivity().getApplication().unregisterActivityLifecycleCallbacks(this);

                            RequestPermissionAccessResult result = new RequestPermissionAccessResult(4);
                            String message = "状态未知";

                            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                            builder.setData(result);
                            builder.setErrorMsg(message);
                            builder.send();
                        }
                    });
                } else {
                    ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                    builder.setErrorMsg("未能跳转到应用设置页面");
                    builder.setErrorCode(107);
                    builder.send();
                }
            }
        } else if (params.getType() == 2) {
            //2_麦克风
            try {
                // The microphone setting is reached through the system app-details screen;
                // FLAG_ACTIVITY_NEW_TASK launches it as a new task.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uri.fromParts builds a package: URI for this app's own package name, which
                // selects its details screen.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                getActivity().startActivity(intent);

                getActivity().getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleListener() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (UtilController.this.getActivity() != activity) {
                            return;
                        }

                        UtilController.this.getActivity().getApplication().unregisterActivityLifecycleCallbacks(this);

                        // The grant is re-read on resume because the user may have changed it on
                        // the settings screen.
                        boolean has = PermissionUtils.isGranted(UtilController.this.getActivity(), android.Manifest.permission.RECORD_AUDIO);
                        if (has) {
                            RequestPermissionAccessResult result = new RequestPermissionAccessResult(1);
                            String message = "已授权启用";

                            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                            builder.setData(result);
                            builder.setErrorMsg(message);
                            builder.send();
                        } else {
                            RequestPermissionAccessResult result = new RequestPermissionAccessResult(2);
                            String message = "拒绝授权启用";

                            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(UtilController.this.getRequest());
                            builder.setData(result);
                            builder.setErrorMsg(message);
                            builder.send();
                        }
                    }
                });
            } catch (Exception e) {
                // Registration comes after startActivity, so a launch that throws leaves no
                // listener behind and is answered at once with result 4.
                RequestPermissionAccessResult result = new RequestPermissionAccessResult(4);
                String message = "跳转权限设置界面出错";

                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setData(result);
                builder.setErrorMsg(message);
                builder.send();
            }
        } else {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("type值不正确");
            builder.send();
        }
    }

    @ActionKey("share")//调用原生的分享功能
    public void share() {
        // link, title, content and img map onto the share bean's url, title, description and
        // image.
        ShareParams params = getParams(ShareParams.class);
        ShareBean bean = new ShareBean();

        bean.setUrl(params.getLink());
        bean.setTitle(params.getTitle());
        bean.setDescription(params.getContent());
        bean.setImg(params.getImg());

        // checkArgs returns an empty value when the bean is acceptable and otherwise a message,
        // which is passed to the page with 102.
        String checkArgs = bean.checkArgs();
        if (!TextUtils.isEmpty(checkArgs)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg(checkArgs);
            builder.send();
            return;
        }

        // The share client comes from the page config; a page without one answers 103 before any
        // listener is created.
        ShareExecutor executor = getContainer().getPageConfig().getSocialClient(getActivity());
        if (executor == null) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(103);
            builder.setErrorMsg("native没有实现此方法");
            builder.send();
            return;
        }

        ShareEventListener listener = new ShareEventListener() {
            @Override
            public void onSuccess(PlatformType platformType, ShareBean bean) {
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
            }

            @Override
            public void onCancel(PlatformType platformType, ShareBean bean) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(105);
                builder.setErrorMsg("用户取消了分享");
                builder.send();
            }

            @Override
            public void onFailure(PlatformType platformType, ShareBean bean, String msg) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(101);
                builder.setErrorMsg(msg);
                builder.send();
            }

            @Override
            public void onError(int code, String message) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(code);
                builder.setErrorMsg(message);
                builder.send();
            }
        };
        // The reply is sent from whichever listener method the executor calls: success, cancel as
        // 105, failure as 101 with the executor's message, or an error with the executor's own
        // code.
        executor.shareWithListener(listener, bean);
    }

    /**
     * url is the page to open and link is the address to share. url is checked first, then the
     * share fields, and nothing is launched until both pass.
     */
    private void openWebWithShare(JumpWebWithShareParams params) {
        String url = params.getUrl();
        if (TextUtils.isEmpty(url)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("参数url不能为null或\"\"");
            builder.send();
            return;
        }

        ShareBean bean = new ShareBean();
        bean.setUrl(params.getLink());
        bean.setTitle(params.getTitle());
        bean.setDescription(params.getContent());
        bean.setImg(params.getImg());

        String checkArgs = bean.checkArgs();
        if (!TextUtils.isEmpty(checkArgs)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg(checkArgs);
            builder.send();
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            // Only URIs recognised as a web protocol or as http pass; any other scheme gets 102
            // with the nonconforming-URL message.
            if (HybridUriUtils.isWebProtocol(uri) || HybridUriUtils.isHttpUrl(uri)) {
                HybridParams.Builder builder = HybridParams.builder();
                // resolveUrl, isShowLoading and isNavBarHidden all read from the same URI, so the
                // link itself controls loading and top-bar visibility. The opened page always
                // shows a back button and carries the share bean.
                builder.setUrl(HybridUriUtils.resolveUrl(uri));
                builder.setShowLoading(HybridUriUtils.isShowLoading(uri));
                builder.setTopBarVisible(!HybridUriUtils.isNavBarHidden(uri));
                builder.setShareParams(bean);
                builder.setShowBack(true);
                HybridParams hybridParams = builder.build();
                HybridRouter.builder().build(hybridParams).start(getActivity());

                // The reply is sent after start() returns, so it confirms the route was started,
                // not that the new page finished loading.
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).send();
            } else {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(102);
                builder.setErrorMsg("页面url不符合规范");
                builder.send();
            }
        } catch (Exception e) {
            // Any exception while parsing or routing the URI is reported as 101.
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(101);
            builder.setErrorMsg("打开web页面失败，可能因url错误");
            builder.send();
            e.printStackTrace();
        }
    }

    @ActionKey("wx_share")//微信分享
    public void wxShare() {
        WxShareParams params = getParams(WxShareParams.class);
        // A null parameter object is answered with 101 here, rather than the 102 used for field
        // checks below.
        if (params == null) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(101);
            builder.setErrorMsg("参数解析出错!");
            builder.send();
            return;
        }

        ShareBean bean = new ShareBean();
        // The wx share flag and the type are set first; type then selects which fields the switch
        // copies.
        bean.setWxShare(true);
        bean.setType(params.getType());
        bean.setScenes(params.getScenes());
        // Each case copies only the fields that share type uses; an unknown type copies nothing
        // beyond type and scenes and leaves the verdict to checkParams.
        switch (bean.getType()) {
            case ShareBean.SHARE_TYPE_TEXT:
                bean.setText(params.getText());
                break;
            case ShareBean.SHARE_TYPE_IMAGE:
                bean.setThumbImageUrl(params.getThumbImageUrl());
                bean.setImageUrl(params.getImageUrl());
                break;
            case ShareBean.SHARE_TYPE_MUSIC:
                bean.setTitle(params.getTitle());
                bean.setDescription(params.getDescription());
                bean.setThumbImageUrl(params.getThumbImageUrl());
                bean.setMusicUrl(params.getMusicUrl());
                bean.setMusicDataUrl(params.getMusicDataUrl());
                break;
            case ShareBean.SHARE_TYPE_VIDEO:
                bean.setTitle(params.getTitle());
                bean.setDescription(params.getDescription());
                bean.setThumbImageUrl(params.getThumbImageUrl());
                bean.setVideoUrl(params.getVideoUrl());
                break;
            case ShareBean.SHARE_TYPE_WEB:
                bean.setTitle(params.getTitle());
                bean.setDescription(params.getDescription());
                bean.setThumbImageUrl(params.getThumbImageUrl());
                bean.setWebpageUrl(params.getWebpageUrl());
                break;
            case ShareBean.SHARE_TYPE_MINI_APP:
                bean.setWebpageUrl(params.getWebpageUrl());
                bean.setUserName(params.getUserName());
                bean.setPath(params.getPath());
                bean.setThumbDataUrl(params.getThumbDataUrl());
                bean.setTitle(params.getTitle());
                bean.setDescription(params.getDescription());
                break;
        }

        // Content fields are checked before scenes, so a request wrong in both reports only the
        // content error.
        String errorTip = bean.checkParams();
        if (!TextUtils.isEmpty(errorTip)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg(errorTip);
            builder.send();
            return;
        }

        errorTip = bean.checkScenes();
        if (!TextUtils.isEmpty(errorTip)) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg(errorTip);
            builder.send();
            return;
        }

        // The executor is looked up only after both checks pass, so invalid input never reaches
        // it.
        ShareExecutor executor = getContainer().getPageConfig().getSocialClient(getActivity());
        if (executor == null) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(103);
            builder.setErrorMsg("native没有实现此方法");
            builder.send();
            return;
        }

        ShareEventListener listener = new ShareEventListener() {
            @Override
            public void onSuccess(PlatformType platformType, ShareBean bean) {
                HybridBridge.createResponder(getWebView()).forRequest(getRequest()).success();
            }

            @Override
            public void onCancel(PlatformType platformType, ShareBean bean) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(105);
                builder.setErrorMsg("用户取消了分享");
                builder.send();
            }

            @Override
            public void onFailure(PlatformType platformType, ShareBean bean, String msg) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                // Failures from the executor are sent with code 106 and its message.
                builder.setErrorCode(106);
                builder.setErrorMsg(msg);
                builder.send();
            }

            @Override
            public void onError(int code, String message) {
                ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
                builder.setErrorCode(code);
                builder.setErrorMsg(message);
                builder.send();
            }
        };
        executor.shareWithListener(listener, bean);
    }

    @ActionKey("jump_to_tabbar")//切换tab
    public void jumpToTabBar() {
        // index comes straight from the page and is validated by the overload below.
        JumpToTabBarParams params = this.getParams(JumpToTabBarParams.class);
        this.jumpToTabBar(params.getIndex());
    }

    /**
     * Valid indexes run from 0 to tabCount - 1. With 3 tabs, index 2 shows the third tab while 3
     * produces the out-of-range message naming 3 tabs.
     */
    public void jumpToTabBar(int tabIndex) {
        // -1 is singled out as an invalid parameter; other negative values fall through to the
        // range check below.
        if (tabIndex == -1) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg("参数无效");
            builder.send();
            return;
        }

        // Without a toolbar icon holder the host cannot switch tabs, so it answers 103 before the
        // index range is even known.
        ToolbarIconHolder tabNavigator = getContainer().getPageConfig().getToolbarIconHolder(getActivity());
        if (tabNavigator == null) {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(103);
            builder.setErrorMsg("native没有实现此方法");
            builder.send();
            return;
        }

        int tabCount = tabNavigator.getTabCount();
        if (tabIndex >= 0 && tabIndex < tabCount) {
            tabNavigator.showTab(tabIndex);
        } else {
            ResponseBuilder builder = HybridBridge.createResponder(getWebView()).forRequest(getRequest());
            builder.setErrorCode(102);
            builder.setErrorMsg(String.format("tabIndex超出了范围, app只有%d个tab", tabCount));
            builder.send();
        }
    }
}
