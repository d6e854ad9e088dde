/*
 * Shares text, images, music, video, web pages and mini-programs to WeChat through the OpenSDK
 * IWXAPI held by the instance. share() stores the listener, target platform and bean in fields,
 * then either sends text at once or starts a worker thread. The thread fetches thumbnail and image
 * bytes over HTTP or from ImageDataSource objects and posts them to the Handler field by message
 * code. On the Handler's thread those bytes become a SendMessageToWX.Req. After the first accepted
 * request, an activity lifecycle callback hooks WXEntryCallActivity so that WeChat's response
 * reaches onWxResponse and then the listener.
 */
package cn.raldelor.libshare.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.hybrid.util.ActivityLifecycleListener;
import app.hybrid.util.Logger;

import cn.raldelor.hybrid.core.client.social.ImageDataSource;
import cn.raldelor.hybrid.core.client.social.PlatformType;
import cn.raldelor.hybrid.core.client.social.ShareBean;
import cn.raldelor.hybrid.core.client.social.ShareEventListener;
import cn.raldelor.libshare.WXEntryCallActivity;
import cn.raldelor.libshare.WXRespListener;
import cn.raldelor.libshare.log.BitmapUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves one Activity and appId. Its fields hold the state of the latest share(),
 * which the worker thread, the Handler and the response callback all read.
 */
public class WeChatShare {
    private Activity activity;
    private String appId;
    private IWXAPI wxApi;
    /**
     * Null is allowed here; every listener call below is guarded, and some outcomes fall back to a
     * Toast instead.
     */
    private ShareEventListener listener;
    /**
     * Read by the Handler and by every send method, so it must be set by share() before any of
     * them run.
     */
    private ShareBean shareBean;
    /**
     * Guards against registering lifecycleCallback twice. Set after the first accepted sendReq,
     * and cleared when WXEntryCallActivity or the owning activity is destroyed.
     */
    private boolean callbackRegistered;
    private PlatformType platform;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 0 and 1 come from the non-WeChat-bean path and codes 2 and 3 from the
            // WeChat-bean path. 0 and 2 carry a map with "map_icon" and, for some types,
            // "map_image"; 1 and 3 signal failure and carry no payload.
            switch (msg.what) {
                case 0:
                    // The "map_image" key is absent for non-image types, so get returns null and
                    // sendWithIcons passes null image bytes.
                    Map<String, Object> objMaps = (Map<String, Object>) msg.obj;
                    sendWithIcons(shareBean, (byte[]) objMaps.get("map_icon"), (byte[]) objMaps.get("map_image"));
                    break;
                case 1:
                    if (listener != null) {
                        // Sent to onFailure with the platform and bean as stored in the fields
                        // when the message is handled, not when the thread posted it.
                        listener.onFailure(platform, shareBean, "分享图片获取失败");
                    }
                    Logger.logDebug("", "分享失败：分享图片获取失败");
                    break;
                case 2:
                    Map<String, Object> objMap = (Map<String, Object>) msg.obj;
                    // Delivered through the fields, so shareByType picks its branch from the
                    // current shareBean.getType().
                    shareByType((byte[]) objMap.get("map_icon"), (byte[]) objMap.get("map_image"));
                    break;
                case 3:
                    if (listener != null) {
                        // The failure text depends on the type. Type 2 reports the main image,
                        // types 3 to 6 report the thumbnail, and type 1 or any other type passes
                        // an empty string.
                        String tempMsg = "";
                        switch (shareBean.getType()) {
                            case 1:
                                break;
                            case 2:
                                tempMsg = "分享图片获取失败";
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                tempMsg = "分享icon获取失败!";
                                break;
                            default:
                                break;
                        }
                        listener.onFailure(platform, shareBean, tempMsg);
                    }
                    break;
            }
        }
    };
    /**
     * Registered only after WeChat accepts a request. It attaches respCallback to each
     * WXEntryCallActivity that is created, and unregisters itself when either that activity or the
     * owning activity is destroyed.
     */
    private ActivityLifecycleListener lifecycleCallback = new ActivityLifecycleListener() {
        //因为微信回调都是在独立的WXEntryCallActivity里面的，
        // 所以回调接口设置需要在创建WXEntryCallActivity的时候
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only WXEntryCallActivity receives the appId and respCallback; every other created
            // activity is ignored.
            if (activity instanceof WXEntryCallActivity) {
                ((WXEntryCallActivity) activity).register(appId, respCallback);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // After WeChat's response activity closes, the hook is dropped, so the next accepted
            // sendReq registers it again.
            if (activity instanceof WXEntryCallActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                callbackRegistered = false;
            } else if (activity == WeChatShare.this.activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                callbackRegistered = false;
            }
        }
    };

    /**
     * The result goes straight into req.scene. Any platform other than the three listed falls back
     * to WXSceneSession, the same as WX_FRIEND.
     */
    private int getScene() {

        switch (platform) {
            case WX_FRIEND:
                return SendMessageToWX.Req.WXSceneSession;
            case WX_CILCLE:
                return SendMessageToWX.Req.WXSceneTimeline;
            case WX_FAVORITE:
                return SendMessageToWX.Req.WXSceneFavorite;
            default:
                return SendMessageToWX.Req.WXSceneSession;
        }
    }

    /**
     * Held in a field so that the same listener object is handed to each WXEntryCallActivity. It
     * only forwards to onWxResponse.
     */
    private WXRespListener respCallback = new WXRespListener() {
        @Override
        public void onResp(BaseResp resp) {
            onWxResponse(resp);
        }
    };

    /**
     * Stores the collaborators and does nothing else. Nothing is registered with the Application
     * until a request has been sent.
     */
    public WeChatShare(Activity activity, String appId, IWXAPI wxApi) {
        this.activity = activity;
        this.appId = appId;
        this.wxApi = wxApi;
    }

    /**
     * Entry point. Only the text case (a WeChat bean of type 1) sends synchronously; all other
     * cases return at once and finish on the Handler after the worker thread is done. The thread
     * reads the final shareBean parameter, while the Handler later reads the shareBean field, so a
     * second call before delivery changes which bean the Handler uses.
     */
    public void share(final ShareEventListener listener, PlatformType targetType, final
    ShareBean shareBean) {

        // When WeChat is missing, a toast is shown and the listener gets the failure; the previous
        // share's fields are kept.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您的设备未安装微信", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onFailure(targetType, shareBean, "您的设备未安装微信");
            }
            return;
        }
        this.listener = listener;
        this.platform = targetType;
        this.shareBean = shareBean;

        // The two branches read different bean fields and use different type meanings. Here type 1
        // is text and 2 to 6 are rich media. In the else branch type 1 is an image and every other
        // type is sent as a web page.
        if (shareBean.isWxShare()) {
            if (shareBean.getType() == 1) {
                shareText();
                return;
            }
            // Network loads run off the calling thread because loadBitmap blocks on
            // HttpURLConnection.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String iconPath = null;
                    switch (shareBean.getType()) {
                        case 2:
                            String imgPath = shareBean.getImageUrl();
                            Bitmap imgBitmap = loadBitmap(imgPath);
                            byte[] imgDatas = null;
                            if (imgBitmap != null) {
                                imgDatas = BitmapUtils.toByteArray(imgBitmap);
                            }
                            byte[] iconDatas = null;
                            // Without a thumbnail URL, the full image bytes also serve as the
                            // thumbnail; shareImage then passes them to BitmapUtils.compress if
                            // they exceed 32 * 1024 bytes.
                            if (TextUtils.isEmpty(shareBean.getThumbImageUrl())) {
                                iconDatas = imgDatas;
                            } else {
                                iconPath = shareBean.getThumbImageUrl();
                                Bitmap iconBitmap = loadBitmap(iconPath);
                                if (iconBitmap != null) {
                                    iconDatas = BitmapUtils.toByteArray(iconBitmap);
                                }
                            }

                            // Type 2 needs both arrays. If either download fails, code 3 is posted
                            // and nothing is sent.
                            if (imgDatas == null || iconDatas == null) {
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                                return;
                            }
                            Map<String, Object> objMap = new HashMap<>();
                            objMap.put("map_icon", iconDatas);
                            objMap.put("map_image", imgDatas);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = objMap;
                            handler.sendMessage(msg);
                            break;
                        default:
                            // Only types 3 to 6 pick a thumbnail URL. Type 6 reads getThumbDataUrl
                            // instead of getThumbImageUrl, and any other type leaves iconPath null
                            // and so takes the app-icon fallback.
                            int type = shareBean.getType();
                            if (type == 3 || type == 4 || type == 5) {
                                iconPath = shareBean.getThumbImageUrl();
                            } else if (type == 6) {
                                iconPath = shareBean.getThumbDataUrl();
                            }
                            byte[] datas = null;
                            if (TextUtils.isEmpty(iconPath)) {
                                // Music (3) and video (4) get no app-icon fallback, so with an
                                // empty thumbnail URL they proceed with a null icon. Types 5, 6
                                // and others fall back to the application's launcher icon.
                                if (shareBean.getType() != 3 && shareBean.getType() != 4) {
                                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), activity.getApplication().getApplicationInfo().icon);
                                    if (bitmap != null) {
                                        datas = BitmapUtils.toByteArray(bitmap);
                                    }
                                }
                            } else {
                                Bitmap bitmap = loadBitmap(iconPath);
                                if (bitmap != null) {
                                    datas = BitmapUtils.toByteArray(bitmap);
                                    // Mini-program covers are passed to BitmapUtils.compress with
                                    // a limit of 128 * 1024 = 131072 bytes, four times the 32 *
                                    // 1024 limit used for the other thumbnails.
                                    if (shareBean.getType() == 6) {
                                        datas = BitmapUtils.compress(datas, 128 * 1024);
                                    }
                                }
                            }

                            // For types other than 3 and 4, a missing icon ends in code 3. For
                            // types 3 and 4 a null icon is still posted with code 2, so a failed
                            // thumbnail download does not block music or video.
                            if (shareBean.getType() != 3 && shareBean.getType() != 4) {
                                if (datas == null) {
                                    Message msg1 = new Message();
                                    msg1.what = 3;
                                    handler.sendMessage(msg1);
                                    return;
                                }
                                Map<String, Object> obj2Map = new HashMap<>();
                                obj2Map.put("map_icon", datas);
                                Message msg2 = new Message();
                                msg2.what = 2;
                                msg2.obj = obj2Map;
                                handler.sendMessage(msg2);
                            } else {
                                Map<String, Object> obj2Map = new HashMap<>();
                                obj2Map.put("map_icon", datas);
                                Message msg2 = new Message();
                                msg2.what = 2;
                                msg2.obj = obj2Map;
                                handler.sendMessage(msg2);
                            }
                            break;
                    }
                }
            }).start();

        } else {
            // Path for beans not marked as WeChat shares. The thumbnail is taken from the first of
            // these that yields bytes: getIconTarget bytes, then a download of getImg, then the
            // launcher icon.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] iconDatas = null;
                    ImageDataSource imgDataSource = shareBean.getIconTarget();
                    byte[] imgDatas = null;
                    if (imgDataSource != null) {
                        // The icon source may be absent or may return null; either case falls
                        // through to the URL lookup.
                        imgDatas = imgDataSource.getImageBytes();
                    }
                    if (imgDatas == null) {
                        String iconPaths = shareBean.getImg();
                        if (!TextUtils.isEmpty(iconPaths)) {
                            Bitmap iconBitmap = loadBitmap(iconPaths);
                            if (iconBitmap != null) {
                                iconDatas = BitmapUtils.toByteArray(iconBitmap);
                            }

                        }
                    } else {
                        iconDatas = imgDatas;
                    }
                    // Last fallback, so the icon is null only when decoding the application's icon
                    // resource also fails.
                    if (iconDatas == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), activity.getApplication().getApplicationInfo().icon);
                        if (bitmap != null) {
                            iconDatas = BitmapUtils.toByteArray(bitmap);
                        }
                    }
                    // Type 1 on this path is an image share and also needs the main image bytes
                    // from getImageTarget; missing either array posts code 1.
                    if (shareBean.getType() == 1) {
                        byte[] imageDatas = shareBean.getImageTarget().getImageBytes();
                        if (iconDatas == null || imageDatas == null) {
                            Message msg = new Message();
                            msg.what = 1;

                            handler.sendMessage(msg);
                            return;
                        }
                        Map<String, Object> objMap = new HashMap<>();
                        objMap.put("map_icon", iconDatas);
                        objMap.put("map_image", imageDatas);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = objMap;
                        handler.sendMessage(msg);
                    } else {
                        // Every non-image type needs only the thumbnail and is sent by
                        // sendWithIcons as a web page.
                        if (iconDatas == null) {
                            Message msg = new Message();
                            msg.what = 1;

                            handler.sendMessage(msg);
                            return;
                        }
                        Map<String, Object> objMap = new HashMap<>();
                        objMap.put("map_icon", iconDatas);

                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = objMap;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    // 好友会话之外的平台都发到朋友圈
    private void sendWithIcons(ShareBean shareBean, byte[] icon, byte[] imgBytes) {
        // Unlike getScene, this maps WX_FAVORITE to the timeline scene as well.
        int type = (platform == PlatformType.WX_FRIEND) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        if (shareBean.getType() == 1) {
            sendImage(type, shareBean, icon, imgBytes);
        } else {
            sendWebpageByUrl(type, shareBean, icon);
        }
    }

    /**
     * Used by the non-WeChat-bean path and reads getUrl. sendWebpage below is used for type 5 and
     * reads getWebpageUrl.
     */
    private void sendWebpageByUrl(int scene, ShareBean shareBean, byte[] iconBitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        msg.thumbData = iconBitmap;
        // Thumbnails over 32 * 1024 = 32768 bytes are passed to BitmapUtils.compress with that
        // limit; a 40000-byte icon is compressed, while a 30000-byte one is sent unchanged.
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current epoch milliseconds followed by the package name, which
        // makes ids from back-to-back requests in the same millisecond equal.
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = scene;
        // sendReq returning false means WeChat did not accept the request, and then no response
        // hook is installed for it.
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    /**
     * Same flow as sendWebpageByUrl except for the URL source; the scene comes from the caller,
     * which passes getScene().
     */
    private void sendWebpage(int scene, ShareBean shareBean, byte[] iconBitmap) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        msg.thumbData = iconBitmap;
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = scene;
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    private void sendImage(int scene, ShareBean shareBean, byte[] iconBytes, byte[] imgBytes) {

        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = imgBytes;
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        // Assigns the same object the constructor already received, so mediaObject is unchanged.
        msg.mediaObject = imgObj;
        msg.thumbData = iconBytes;
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = scene;
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    /**
     * Uses the shareBean field, so it only works after share() has stored a bean. checkArgs
     * rejects invalid text before anything is sent.
     */
    public void shareText() {
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareBean.getText();

        if (!textObj.checkArgs()) {
            // Validation failures go to onError with code 102, not to onFailure, and no platform
            // or bean is passed.
            notifyError(102, "分享文本参数不合法");
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The text is also copied into the description.
        msg.description = shareBean.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        // Text, image, music, video, type 5 web page and mini-program requests take their scene
        // from getScene; only sendWithIcons uses its own mapping.
        req.scene = getScene();
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }

    }

    /**
     * Called from the Handler with the bytes the worker thread gathered. Type 1 does nothing
     * because text never reaches this point; share() sends it directly. Types outside 1 to 6 also
     * fall through silently.
     */
    public void shareByType(byte[] iconBytes, byte[] imgBytes) {
        switch (shareBean.getType()) {
            case 1:

                break;
            case 2:
                shareImage(iconBytes, imgBytes);
                break;
            case 3:
                shareMusic(iconBytes);
                //wxobjectmedia WXMusicObject
                break;
            case 4:
                shareVideo(iconBytes);
                //wxobjectmedia WXVideoObject
                break;
            case 5:
                // Type 5 goes straight to sendWebpage without its own validation step.
                sendWebpage(getScene(), shareBean, iconBytes);
                break;
            case 6:
                shareMiniProgram(iconBytes);
                break;
        }
    }

    /**
     * type:6
     * shareBean.thumbDataUrl
     * 发送小程序分享
     *
     * @param iconBitmap 封面图片数据
     */
    public void shareMiniProgram(byte[] iconBitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareBean.getWebpageUrl(); // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = shareBean.getUserName();     // 小程序原始id
        miniProgramObj.path = shareBean.getPath();            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareBean.getTitle();                    // 小程序消息title
        msg.description = shareBean.getDescription();               // 小程序消息desc
        msg.thumbData = iconBitmap;                      // 小程序消息封面图片，小于128k

        // Checked before the cover is compressed. A title over 512 characters or a description
        // over 1024 is rejected with code 102; for example, a 600-character title stops the share.
        if (!miniProgramObj.checkArgs() || msg.title.length() > 512 || msg.description.length() > 1024) {
            notifyError(102, "小程序分享参数不合法");
            return;
        }

        // Unlike the other share types, the mini-program cover limit is 128 * 1024 bytes, matching
        // the compression done on the worker thread.
        if (msg.thumbData != null && msg.thumbData.length > 128 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 128 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = getScene();
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    /**
     * type:2
     *
     * @param iconBytes 缩略图数据
     * @param imgBytes  图片数据
     */
    public void shareImage(byte[] iconBytes, byte[] imgBytes) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData = imgBytes;

        // checkArgs runs on the main image only; the thumbnail is not validated, only passed to
        // compression when it exceeds 32 * 1024 bytes.
        if (!imgObj.checkArgs()) {
            notifyError(102, "分享图片参数不合法");
            return;
        }

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        msg.mediaObject = imgObj;
        msg.thumbData = iconBytes;
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = getScene();
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    /**
     * type:3
     * shareBean.getMusicUrl()
     * shareBean.getMusicDataUrl()
     *
     * @param iconBytes 缩略图数据
     */
    public void shareMusic(byte[] iconBytes) {

        WXMusicObject music = new WXMusicObject();
        music.musicUrl = shareBean.getMusicUrl();
        music.musicDataUrl = shareBean.getMusicDataUrl();
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        msg.thumbData = iconBytes;
        // Validates the music object plus the same 512-character title and 1024-character
        // description limits; the thumbnail is assigned before the check but passed to compression
        // only after it passes.
        if (!music.checkArgs() || msg.title.length() > 512 || msg.description.length() > 1024) {
            notifyError(102, "音乐分享参数不合法");
            return;
        }
        if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
            msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = getScene();
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }

    }

    /**
     * type:4
     * shareBean.getVideoUrl()
     *
     * @param iconBytes 缩略图数据
     */
    public void shareVideo(byte[] iconBytes) {

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = shareBean.getVideoUrl();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        // Validation happens before the thumbnail is attached, so a failed check returns without
        // touching thumbData.
        if (!video.checkArgs() || msg.title.length() > 512 || msg.description.length() > 1024) {
            notifyError(102, "视频分享参数不合法");
            return;
        }
        // A null icon leaves thumbData unset, so the video is sent without a thumbnail.
        if (iconBytes != null) {
            msg.thumbData = iconBytes;
            if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
                msg.thumbData = BitmapUtils.compress(msg.thumbData, 32 * 1024);
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()) + activity.getPackageName();
        req.message = msg;
        req.scene = getScene();
        if (wxApi.sendReq(req) && !callbackRegistered) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
            callbackRegistered = true;
        }
    }

    /**
     * Silent when no listener is set; unlike the other outcomes there is no Toast fallback.
     */
    private void notifyError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    /**
     * Runs when WXEntryCallActivity forwards WeChat's result. It reports against the platform and
     * bean stored by the latest share() call. Denied, cancelled and OK results show a Toast when
     * there is no listener.
     */
    private void onWxResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (listener != null) {
                    listener.onFailure(platform, shareBean, "认证失败");
                } else {
                    Toast.makeText(activity, "认证失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (listener != null) {
                    listener.onCancel(platform, shareBean);
                } else {
                    Toast.makeText(activity, "取消了分享", Toast.LENGTH_SHORT).show();
                }
                break;

            case BaseResp.ErrCode.ERR_OK:

                if (listener != null) {
                    listener.onSuccess(platform, shareBean);
                } else {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }

                break;
            // Any other error code goes to onFailure with the code and text, and is always logged.
            // Without a listener no Toast is shown.
            default:
                if (listener != null) {
                    listener.onFailure(platform, shareBean, "分享失败: errCode=" + resp.errCode + "|errStr=" + resp.errStr);
                }
                Log.d("分享结果", "微信分享结果：errCode=" + resp.errCode + "|errStr=" + resp.errStr);

                break;
        }
    }

    /**
     * Blocking download that returns null on a non-200 status, on a decode failure or on any
     * exception. It must run off the Handler's thread, as share() does.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            // Connect timeout is 30000 ms (30 s); read timeout is 5 * 60000 = 300000 ms (5
            // minutes).
            con.setConnectTimeout(30000);
            con.setReadTimeout(5 * 60000);
            con.connect();
            // Redirects or error statuses produce null instead of an exception, which callers
            // treat as a failed image.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }
}
