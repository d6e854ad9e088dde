/*
 * Wraps a built Notification so callers post it through Manager. The Builder forwards each setter
 * to a NotificationCompat builder bound to a single channel id, and build() produces the
 * notification from the current settings. Manager fetches the system NotificationManager and, from
 * Android O on, creates that channel when it is missing, because notifications posted to a channel
 * that does not exist are not shown. show() then posts the notification under the caller's id.
 */
package cn.raldelor.mwboss.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * A message notification of the app, posted on the channel "channel_message".
 */
public class AppNotification {
    /**
     * Used by both Builder and Manager: the channel Manager creates must have the same id the
     * builder posts to.
     */
    private static final String CHANNEL_ID = "channel_message";

    /**
     * Manager.show reads this field directly rather than through the getter.
     */
    private final Notification notification;

    private AppNotification(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Builder {
        private final Context context;
        /**
         * The setters only forward to this builder, so their order does not matter; build() reads
         * whatever has been set.
         */
        private final NotificationCompat.Builder builder;

        public Builder(Context context) {
            this.context = context;
            this.builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        }

        public Builder setTitle(String title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            builder.setContentText(content);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(int iconRes) {
            // The resource is decoded into a bitmap right away, on the calling thread; if it
            // cannot be decoded the result is null and no large icon is shown.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes));
            return this;
        }

        public Builder setTicker(String ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public AppNotification build() {
            // Each call builds a new Notification from the current settings, so one Builder can
            // produce several.
            return new AppNotification(builder.build());
        }
    }

    public static Manager getManager(Context context) {
        // A new Manager on every call, so the channel check below runs each time.
        return new Manager(context);
    }

    public static class Manager {
        private final NotificationManager manager;

        Manager(Context context) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from O on. The channel is created only when missing, and
            // IMPORTANCE_HIGH is applied only at that creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH));
            }
        }

        public void show(int id, AppNotification notification) {
            // Posting again with the same id replaces the notification already shown under it.
            manager.notify(id, notification.notification);
        }
    }
}
