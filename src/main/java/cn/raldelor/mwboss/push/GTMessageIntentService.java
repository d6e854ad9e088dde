/*
 * Handles callbacks from the push SDK's intent service. Notification arrivals and clicks, command
 * results and online-state changes are only logged under the shared GT_PUSH tag. A new client id
 * is cached through PushToken and then reported by PushHelper. Transmitted message data is logged
 * and its payload is handed to PushHelper.parseMessage, which may speak it aloud and post a
 * notification. The lifecycle overrides only delegate to the superclass.
 */
package cn.raldelor.mwboss.push;

import android.content.Context;
import android.content.Intent;

import cn.raldelor.mwboss.util.DialogUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

public class GTMessageIntentService extends GTIntentService {

    /**
     * Same value as PushHelper's TAG, so logs from both classes can be filtered together.
     */
    private static final String TAG = "GT_PUSH";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
    }

    /**
     * Logs the notification as indented JSON. If building that JSON throws, the message's own
     * toString() is logged instead.
     */
    @Override
    public void onNotificationMessageArrived(Context context,
                                             GTNotificationMessage msg) {
        // The fallback is set before the try, so if any put or the formatting throws, the
        // message's own text is still logged.
        String messageInfo = msg.toString();
        try {
            JSONObject object = new JSONObject();
            object.put("taskId", msg.getTaskId());
            object.put("messageId", msg.getMessageId());
            object.put("title", msg.getTitle());
            object.put("content", msg.getContent());
            // An indent of 4 writes one key per line, each indented by four spaces.
            messageInfo = object.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogUtils.Logger.logTagged(TAG, "--->    onNotificationMessageArrived--> clientId: " + messageInfo);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             GTNotificationMessage msg) {
        String messageInfo = msg.toString();
        try {
            JSONObject object = new JSONObject();
            object.put("taskId", msg.getTaskId());
            object.put("messageId", msg.getMessageId());
            object.put("title", msg.getTitle());
            object.put("content", msg.getContent());
            messageInfo = object.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogUtils.Logger.logTagged(TAG, "--->    onNotificationMessageClicked--> clientId: " + messageInfo);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        DialogUtils.Logger.logTagged(TAG, "--->    onReceiveClientId--> clientId: " + clientId);
        // Saving must come first: reportPushDeviceToken reads the token back through
        // PushToken.get, so reversing these lines would report the previous token or skip the
        // report entirely.
        PushToken.save(context, clientId);
        PushHelper.reportPushDeviceToken(context);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        DialogUtils.Logger.logTagged(TAG, "--->    onReceiveCommandResult--> commandResult: " + cmdMessage.getAction());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String messageData = msg.toString();
        try {
            JSONObject object = new JSONObject();
            object.put("taskId", msg.getTaskId());
            object.put("messageId", msg.getMessageId());
            object.put("payloadId", msg.getPayloadId());
            // The payload bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            object.put("payload", new String(msg.getPayload()));
            messageData = object.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogUtils.Logger.logTagged(TAG, "--->    onReceiveMessageData--> messageData: " + messageData);
        // This runs after the log and outside the try, so the payload is parsed even if building
        // the log JSON failed.
        PushHelper.parseMessage(context, new String(msg.getPayload()));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        DialogUtils.Logger.logTagged(TAG, "--->    onReceiveOnlineState--> online: " + online);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The reported service process id is ignored.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
