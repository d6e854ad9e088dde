/*
 * Downloads an update apk in a background service and reports on it through one notification.
 * start puts the url and version name into an Intent. onHandleIntent runs on the IntentService
 * worker thread and calls startDownload, which creates a DownloadTask and runs it on that same
 * thread. The task streams the body to a .temp file under the external cache and posts progress,
 * finish or failure messages to the handler, which updates the notification and starts the
 * installer on the main thread. Tapping the finished notification sends a broadcast that
 * NotifyInstallApkReciever passes to installApk. installApk goes on only when the apk's package
 * name and signer set match the installed app.
 */
package cn.raldelor.mwboss.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.hybrid.util.Logger;

import cn.raldelor.mwboss.R;
import cn.raldelor.mwboss.rest2.SslHelper;
import cn.raldelor.mwboss.util.DialogUtils;
import cn.raldelor.mwboss.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

/**
 * 服务形式的appupdate，即后台启动下载，并以推送形式提示。
 */
public class AppUpdateService extends IntentService {

    /**
     * The name goes to IntentService, which uses it for its worker thread.
     */
    public AppUpdateService() {
        super("AppUpdateService");
    }

    /**
     * Created lazily in showProgressNotification and null until the first notification, which is
     * why the failure branch checks it before cancelling.
     */
    private NotificationManager notificationManager;
    /**
     * A Handler made without a Looper binds to the thread that builds it, and a service is
     * constructed on the main thread, so notifications and the install start run there. what 1
     * carries progress in hundredths of a percent (0 to 10000); what 2 carries the finished apk
     * path; what 3 tells of a failed download.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("ConstantConditions")
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // updateProgress boxes the percent as an Integer, so this unboxing depends on
                // message 1 always carrying one.
                int progress = (int) message.obj;
                showProgressNotification(progress, null);
                Logger.logDebug("1-progress: " + progress);
            } else if (message.what == 2) {
                String apkPath = (String) message.obj;
                // Passing 10000 selects the finished text and the tap-to-install action in
                // showProgressNotification.
                showProgressNotification(10000, apkPath);
                // The installer also starts at once; the notification tap is a second route into
                // the same installApk check.
                installApk(AppUpdateService.this, apkPath);
            } else if (message.what == 3) {
                // The progress notification goes, so it does not stay frozen, and the user is told.
                if (notificationManager != null) {
                    // Same id as the notify call, so this removes the progress notification
                    // itself.
                    notificationManager.cancel(-1003);
                }
                ToastUtil.showToast(AppUpdateService.this, "下载失败，请稍后重试");
            }
        }
    };

    /**
     * These lifecycle overrides only log and then defer to IntentService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        DialogUtils.Logger.log("onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        DialogUtils.Logger.log("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DialogUtils.Logger.log("onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // IntentService queues intents and handles them one at a time on its worker thread, so the
        // blocking download runs here and not on the main thread.
        DialogUtils.Logger.log("onHandleIntent");
        // start leaves out empty extras, so either value may be null here; a null url makes new
        // URL throw inside download, which then reports a failure.
        String downloadUrl = intent.getStringExtra("downloadUrl");
        String versionName= intent.getStringExtra("versionName");
        startDownload(downloadUrl, versionName);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        DialogUtils.Logger.log("onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DialogUtils.Logger.log("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
        DialogUtils.Logger.log("setIntentRedelivery");
    }

    /**
     * 启动下载
     *
     * @param downloadUrl  下载链接
     * @param versionName  版本名
     */
    private void startDownload(String downloadUrl, String versionName) {
        // downloadTask is set once and never cleared, so only the first intent this service
        // instance handles downloads, and later intents to the same instance return without work.
        synchronized (this) {
            if (downloadTask == null) {
                downloadTask = new DownloadTask(handler);
                // Files land in a meiboss folder under the app's external cache dir, e.g.
                // <cache>/meiboss/2.3.0.temp while writing.
                String downloadPath = getExternalCacheDir().toString() + File.separator + "meiboss";
                // The version name serves as the file's base name.
                downloadTask.download(downloadUrl, downloadPath, versionName);
            }
        }
    }

    /**
     * 显示推送消息
     *
     * @param progress 进度
     */
    private void showProgressNotification(int progress, String installPath) {
        CharSequence contentText;
        // progress is in hundredths of a percent; 10000 means done and is the only value that also
        // adds the tap action below.
        if (progress == 10000) {
            contentText = "已完成下载，点击通知可安装升级";
        } else {
            // Characters before 0.00 form a literal prefix; progress 2537 becomes 2537 / 10000f *
            // 100 = 25.37, so the text ends in 25.37%.
            DecimalFormat decimalFormat = new DecimalFormat("已完成0.00");
            contentText = decimalFormat.format(progress / 10000f * 100) + "%";
        }

        // The channel id must match the channel created below for Android O and later.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "channel_0");
        builder.setSmallIcon(R.mipmap.icon_notifiction_statusbar);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle("美味商家版本更新");
        // A maximum of 10000 matches the message scale, so progress feeds the bar without
        // conversion.
        builder.setProgress(10000, progress, false);
        builder.setContentText(contentText);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(false);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Repeated notify calls with the same id then update the bar without alerting again.
        builder.setOnlyAlertOnce(true);

        if (progress == 10000) {
            //点击安装已经下载完成的安装包
            PendingIntent intent = createInstallIntent(installPath);
            builder.setContentIntent(intent);
        }

        // The channel is created together with the manager, so it exists before the first notify;
        // on Android O and later a notification without a registered channel is not shown.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel_0",
                        "通知", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }

        Notification notification = builder.build();
        // A fixed id makes each call replace the previous notification, and the failure path
        // cancels it by the same id.
        notificationManager.notify(-1003, notification);
    }

    /**
     * 点击安装已经下载完成的安装包
     */
    private PendingIntent createInstallIntent(final String installPath) {
        Intent intent = new Intent();
        intent.putExtra("filePath", installPath);//设置要安装的apk路径
        // The intent has no component, so it reaches only receivers registered for this action,
        // which NotifyInstallApkReciever.register provides.
        intent.setAction(NotifyInstallApkReciever.UPGRADE_ACTION);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // filePath extra on each call.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reached on the main thread, from the handler after a download and from the receiver after a
     * tap.
     */
    private static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);

        // A mismatch is only logged; no installer is shown.
        if (!isSignedBySameKey(context, apkFile)) {
            DialogUtils.Logger.log("安装包签名或包名与当前应用不一致，已取消安装");
            return;
        }

        Intent intentInstall = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentInstall.setFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri =
                    FileProvider.getUriForFile(context, "cn.raldelor.mwboss.fileProvider", apkFile);
            intentInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intentInstall.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context is the service or a receiver context, not an
            // Activity.
            intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intentInstall);
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    @SuppressWarnings("deprecation")
    private static boolean isSignedBySameKey(Context context, File apkFile) {
        // A missing path or a directory fails here before the package manager parses anything.
        if (!apkFile.isFile()) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Parses the archive without installing it; a file that is not a valid apk gives null.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // The package name must equal this app's, so an apk for another package is refused even
        // when it has the same signer.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets are compared, so signer order and duplicates do not matter but every signer
            // must match on both sides; one installed signer against two in the archive gives
            // false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's own package cannot be resolved, the install is refused.
            return false;
        }
    }

    /*============BroadcastReceiver============*/

    public static class NotifyInstallApkReciever extends BroadcastReceiver {

        /**
         * createInstallIntent and register both read this field, so the sent action and the filter
         * always agree.
         */
        static String UPGRADE_ACTION = "com.puscene.client.update.NotifyInstallApkReciever";

        /**
         * Registration happens at runtime only; until some caller registers a receiver, a tap on
         * the notification reaches no one.
         */
        public static NotifyInstallApkReciever register(Context context, NotifyInstallApkReciever receiver) {
            context.registerReceiver(receiver, new IntentFilter(UPGRADE_ACTION));
            return receiver;
        }

        /**
         * Must pair with an earlier register on the same context; unregistering a receiver that is
         * not registered throws IllegalArgumentException.
         */
        public static void unregister(Context context, NotifyInstallApkReciever receiver) {
            context.unregisterReceiver(receiver);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again, so other intents that reach this receiver are ignored.
            if (!TextUtils.isEmpty(action) && action.equals(UPGRADE_ACTION)) {
                String path = intent.getStringExtra("filePath");
                // An empty path is dropped rather than passed to installApk.
                if (!TextUtils.isEmpty(path)) {
                    DialogUtils.Logger.log("点击下载完成通知已经进入安装程序...");
                    installApk(context, path);
                }
            }
        }

    }

    /*============DownloadTask============*/

    private DownloadTask downloadTask;

    /**
     * Runs entirely on the calling thread and reports back only through the handler.
     */
    class DownloadTask {
        private Handler handler;
        /**
         * Holds -1 when the server sends no length; copyStream passes it to updateProgress.
         */
        private long contentLength;
        /**
         * Starts at 0, so a first computed percent of 0 sends no message.
         */
        private int lastPercent;

        public DownloadTask(Handler handler) {
            this.handler = handler;
        }

        /**
         * The folder is the part before the last '/'; a folder or file that cannot be created
         * shows up as an exception when FileOutputStream opens it.
         */
        private File prepareFile(String fileName) throws Exception {
            File tempFile;
            String dstFoler = fileName.substring(0, fileName.lastIndexOf("/"));
            File dstFolerFile = new File(dstFoler);
            if (!dstFolerFile.exists()) {
                dstFolerFile.mkdirs();
            }
            tempFile = new File(fileName);
            // A temp file left by an earlier run is kept, and FileOutputStream then truncates it.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            return tempFile;
        }

        private void notifyFinished(String apkFile) {
            // Drops progress messages still queued so the handler goes straight to the finished
            // state.
            handler.removeMessages(1);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = apkFile;
            handler.sendMessage(msg);
        }

        /**
         * Writes to <folder>/<fileName>.temp, then renames it to .apk. On any exception the
         * partial temp file is deleted and the handler is told of the failure.
         */
        private void download(String url, String folder, String fileName) {
            InputStream inputStream = null;
            FileOutputStream os = null;
            try {
                HttpURLConnection httpURLConnection = openConnection(url);
                // getContentLength gives -1 when the length is unknown or does not fit in an int.
                contentLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                String tempFile = buildTempPath(folder, fileName);
                File dst = prepareFile(tempFile);
                os = new FileOutputStream(dst);
                copyStream(inputStream, os);
                //重命名保存的文件
                String apkFile = renameToApk(dst, fileName);

                notifyFinished(apkFile);

            } catch (Exception e) {
                e.printStackTrace();
                // The temp path is rebuilt from the same inputs, since the failure may come before
                // dst exists.
                new File(buildTempPath(folder, fileName)).delete();
                // Queued progress is dropped so the failure message is handled next.
                handler.removeMessages(1);
                handler.sendEmptyMessage(3);
            } finally {
                // Close errors are only printed; they never change the outcome already sent to the
                // handler.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private HttpURLConnection openConnection(String url) throws IOException, URISyntaxException {
            URLConnection urlConnection = new URL(url).openConnection();
            // The scheme decides the cast; SslHelper's settings go on before connect, because they
            // must be in place before the connection opens.
            if (url.startsWith("https")) {
                HttpsURLConnection httpsurl = (HttpsURLConnection) urlConnection;
                SslHelper.applySsl(httpsurl);
                httpsurl.connect();
                return httpsurl;
            } else {
                // A scheme that does not give an HttpURLConnection throws ClassCastException here,
                // and download treats that as a failure.
                HttpURLConnection conn = (HttpURLConnection) urlConnection;
                conn.connect();
                return conn;
            }
        }

        /**
         * Example: folder /cache/meiboss and name 2.3.0 give /cache/meiboss/2.3.0.temp; a trailing
         * separator on folder is not doubled.
         */
        private String buildTempPath(String folder, String fileName) {
            String tempFile;
            if (folder.endsWith(File.separator)) {
                tempFile = folder + fileName + ".temp";
            } else {
                tempFile = folder + File.separator + fileName + ".temp";
            }
            return tempFile;
        }

        /**
         * Keeps the folder of dst and swaps the name, e.g. /cache/meiboss/2.3.0.temp becomes
         * /cache/meiboss/2.3.0.apk.
         */
        private String renameToApk(File dst, String fileName) {
            String path = dst.getPath();
            int position = path.lastIndexOf(File.separator);
            String substring = path.substring(0, position);
            String apkFile = substring + File.separator + fileName + ".apk";
            //noinspection UnusedReturnValue
            dst.renameTo(new File(apkFile));
            return apkFile;
        }

        private void copyStream(InputStream inputStream, FileOutputStream os) throws IOException {
            // Reads 4 KB at a time and reports the running total after each chunk.
            byte[] buff = new byte[4 * 1024];
            int read;
            int total = 0;
            while ((read = inputStream.read(buff)) != -1) {
                os.write(buff, 0, read);
                total += read;
                updateProgress(total, contentLength);
            }
        }

        private void updateProgress(long total, long contentLength) {
            // Queued progress is discarded first, so at most one progress message waits on the
            // main thread, and it is the newest.
            handler.removeMessages(1);
            // Without a length (-1) there is no share to show, so no progress is sent.
            if (contentLength <= 0) {
                return;
            }
            // Example: 5,000,000 of 20,000,000 bytes gives 0.25 * 10000 = 2500, shown as 25.00%.
            int percent = (int) ((total / (double) contentLength) * 10000);
            // Chunks that do not move the value by a hundredth of a percent send nothing.
            if (lastPercent == percent) {
                return;
            }
            lastPercent = percent;
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = percent;
            handler.sendMessage(msg);
        }
    }

    /*============静态启动============*/

    public static void start(Context context, String downloadUrl, String versionName) {
        // Empty values are left out, so onHandleIntent reads null for them.
        Intent intent = new Intent(context, AppUpdateService.class);
        if (!TextUtils.isEmpty(downloadUrl)) {
            intent.putExtra("downloadUrl", downloadUrl);
        }
        if (!TextUtils.isEmpty(versionName)) {
            intent.putExtra("versionName", versionName);
        }
        context.startService(intent);
    }
}
