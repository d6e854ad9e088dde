/*
 * Adds one event with one alert reminder to the device calendar. A Builder collects the fields and
 * a callback, and build() ties the instance to the activity lifecycle. start() asks for calendar
 * permission; on a grant, a new thread finds or creates a calendar, inserts the event and then its
 * reminder, and posts the resulting State to the main thread for the callback. On destroy, pending
 * posts are dropped and the observer is removed. The activity must be both a FragmentActivity and
 * a LifecycleOwner, since it is cast to each.
 */
package cn.raldelor.hybrid.api.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.raldelor.hybrid.core.view.MessageDialogFragment;

import lib.permission.PermissionRequestCallback;
import lib.permission.PermissionRequest;
import lib.permission.PermissionRequester;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarReminder implements LifecycleObserver {
    /**
     * Content URIs of the calendar provider's calendars, events and reminders tables; each query
     * and insert below parses one of them.
     */
    private static String CALENDARS_URI = "content://com.android.calendar/calendars"; // 日历账号url
    private static String EVENTS_URI    = "content://com.android.calendar/events"; // 日历事件url
    private static String REMINDERS_URI = "content://com.android.calendar/reminders"; // 日历提醒url

    /**
     * Bound to the main looper, so results from the worker thread reach the callback on the UI
     * thread; onActivityDestroyed clears it.
     */
    private Handler         handler = new Handler(Looper.getMainLooper());
    private Activity        activity;
    private String          title;
    private String          description;
    private String          location;
    private long            beginTime;
    private long            endTime;
    private int             minutesBefore;
    private LifecycleOwner  lifecycleOwner;
    private Callback        callback;

    /**
     * Passing null removes every pending message, so a State posted after destroy never reaches
     * the callback; the worker thread itself is not stopped and may still write the event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroyed() {
        handler.removeCallbacksAndMessages(null);
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * onSuccess and onError arrive through the main-thread handler; onCancel is called directly
     * from the permission denial callback.
     */
    public interface Callback {
        void onSuccess();

        void onError(String error);

        void onCancel();
    }

    /**
     * Unset longs and ints stay 0, which insertEventAndReminder reads as "use the default" for the
     * begin and end times and as zero minutes before the event.
     */
    public static class Builder {

        private String   title;
        private String   description;
        private String   location;
        private long     beginTime;
        private long     endTime;
        private int      minutesBefore;
        private Callback callback;
        private Activity activity;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public Builder setMinutesBefore(int minutesBefore) {
            this.minutesBefore = minutesBefore;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new instance that registers itself as a lifecycle observer at once,
         * even if start is never called.
         */
        public CalendarReminder build() {
            return new CalendarReminder(this);
        }
    }

    private CalendarReminder(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        description = builder.description;
        location = builder.location;
        beginTime = builder.beginTime;
        endTime = builder.endTime;
        minutesBefore = builder.minutesBefore;
        callback = builder.callback;
        // The cast throws ClassCastException if the activity is not a LifecycleOwner.
        lifecycleOwner = (LifecycleOwner) activity;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Runs on the worker thread and returns the first failing State, or SUCCESS. The steps are:
     * check the fields, get a calendar id, fill in default times, insert the event, then insert
     * its reminder, which needs the event id.
     */
    private State insertEventAndReminder(Context context) {
        final String title         = this.title;
        final String description   = this.description;
        final String location      = this.location;
        final long   beginTime     = this.beginTime;
        final long   endTime       = this.endTime;
        final int    minutesBefore = this.minutesBefore;

        // location is not checked and may be null or empty; only a missing context, title or
        // description gives PARAMS_ERROR.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return State.PARAMS_ERROR; // 1.事件标题、描述不能为空
        }

        // This call is outside the try block, so an exception it throws leaves the thread instead
        // of becoming UNKNOWN_ERROR.
        long calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) { // 获取账户id
            return State.ACCOUNT_ERROR; // 2.获取日历账户失败
        }

        long _beginTime = beginTime;
        long _endTime   = endTime;

        // Only an exact 0 triggers the default; any other value, including one in the past, is
        // used as given.
        if (_beginTime == 0) { // 3.事件开始时间默认当前时间
            Calendar mCalendar = Calendar.getInstance();
            _beginTime = mCalendar.getTimeInMillis();
        }

        try {
            // Example: beginTime 1,000,000 ms and endTime 0 give an end of 1,000,000 + 1,800,000 =
            // 2,800,000 ms. An end before the begin is not checked.
            if (_endTime == 0) { // 4.事件结束时间默认开始时间后30分钟
                _endTime = _beginTime + (30 * 60 * 1000);
            }

            ContentValues event = new ContentValues();

            event.put(CalendarContract.Events.DTSTART, _beginTime); // 开始时间
            event.put(CalendarContract.Events.DTEND, _endTime); // 结束时间
            event.put(CalendarContract.Events.TITLE, title); // 事件标题
            event.put(CalendarContract.Events.DESCRIPTION, description); // 事件内容
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId); // 日历设置账户id
            event.put(CalendarContract.Events.EVENT_LOCATION, location); // 事件发生地点
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()); // 设置时区

            Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event); // 插入数据库
            long eventId = ContentUris.parseId(newEvent);
            if (eventId == 0) {
                return State.WRITE_EVENT_ERROR; // 5. 写入事件失败
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.EVENT_ID, eventId); // 事件的id
            // If minutesBefore was never set it is 0, so the alert fires at the event start.
            values.put(CalendarContract.Reminders.MINUTES, minutesBefore); // 在事件多少分钟时提醒,如提前15分钟设置为15（分钟）
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT); // 提醒方式

            Uri uri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values); // 插入数据库
            if (uri == null) {
                return State.WRITE_REMINDER_ERROR; // 6. 写入提醒失败
            }

            long reminderId = ContentUris.parseId(uri);
            if (reminderId == 0) {
                return State.WRITE_REMINDER_ERROR; // 6. 写入提醒失败
            }

            return State.SUCCESS; // 7. 写入成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return State.UNKNOWN_ERROR; // 8. 未知异常
    }

    /**
     * Starts a new thread on each call so provider work stays off the main thread, then posts the
     * State back through handler. With no callback set, the result is dropped; a failure is
     * reported by its message text only.
     */
    private void runInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final State state = insertEventAndReminder(activity);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (state == State.SUCCESS) {
                                callback.onSuccess();
                            } else {
                                callback.onError(state.getMessage());
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Codes run from 0 for SUCCESS down to -5; only getMessage reaches the callback.
     */
    public enum State {
        SUCCESS(0, "写入成功"),
        PARAMS_ERROR(-1, "参数错误"),
        ACCOUNT_ERROR(-2, "账户错误"),
        WRITE_EVENT_ERROR(-3, "写入事件失败"),
        WRITE_REMINDER_ERROR(-4, "写入提醒失败"),
        UNKNOWN_ERROR(-5, "未知错误");

        private int    code;
        private String message;

        State(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }


    /**
     * Nothing is written until this is called; each call requests permission again and, once
     * granted, inserts another event and reminder.
     */
    public void start() {
        requestPermissions();
    }

    /**
     * Returns the _ID of the first calendar row, or creates a local calendar when none exist and
     * returns its new id. It returns -1 if the query gives null or the insert fails. The cursor is
     * closed in finally on every path.
     */
    private long getOrCreateCalendarId(Context mContext) {
        long defCalendarId = -1;
        Cursor userCursor = mContext.getContentResolver().query(Uri.parse(CALENDARS_URI), null,
                null, null, null);
        try {
            if (userCursor == null) { // 查询返回空值
                return defCalendarId;
            }
            int count = userCursor.getCount();
            // 存在现有账户，取第一个账户的id返回
            if (count > 0) {
                userCursor.moveToFirst();
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                // 不存在日历账户，创建一个本地账户并返回
                Uri calendarUri = Uri.parse(CALENDARS_URI);
                ContentValues calendar = new ContentValues();
                calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "local"); // 设置账户名
                calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL); // 设置账户类型
                calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "local"); // 设置显示的账户名
                calendar.put(CalendarContract.Calendars.VISIBLE, 1); // 1是可见，0是隐藏
                calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE); // 设置日历颜色
                calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                        CalendarContract.Calendars.CAL_ACCESS_OWNER); // 权限
                calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1); // 设置是否同步
                calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID()); // 设置时区
                calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "local"); // 设置用户账户名
                calendar.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0); // 设置是否有权限响应

                // The provider accepts a new calendar only from a caller marked as a sync adapter,
                // with the account name and type in the URI matching the values above.
                calendarUri = calendarUri.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "local")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                        .build();
                Uri result = mContext.getContentResolver().insert(calendarUri, calendar);
                if (result != null) {
                    // 创建成功，返回新日历账户id
                    return ContentUris.parseId(result);
                } else {
                    // 创建失败，返回-1
                    return defCalendarId;
                }
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }

    }

    /**
     * Shows a centered dialog: the left button dismisses it and cancels the pending request, and
     * the right one dismisses it and lets the request proceed.
     */
    private void showPermissionRationale(final Activity activity, final PermissionRequest request) {
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setMessage("开启日历读取和写入权限便于您添加预订提醒");
        dialog.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialog.setLeftButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.cancel();
            }
        });
        dialog.setRightButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                request.proceed();
            }
        });
        // Needs a FragmentActivity for its support fragment manager; the dialog is added under the
        // tag CalendarDialog.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "CalendarDialog");
    }

    /**
     * Asks for READ_CALENDAR and WRITE_CALENDAR together. A grant starts the background insert, a
     * denial reports onCancel, a rationale shows the dialog, and never-ask-again proceeds with the
     * request at once, with no dialog.
     */
    private void requestPermissions() {
        PermissionRequester.Builder request = PermissionRequester.with((FragmentActivity) activity);
        request.addPermission(Manifest.permission.READ_CALENDAR);
        request.addPermission(Manifest.permission.WRITE_CALENDAR);
        request.setCallback(new PermissionRequestCallback() {
            @Override
            public void onShowRationale(FragmentActivity activity, PermissionRequest permissionRequest) {
                showPermissionRationale(activity, permissionRequest);
            }

            @Override
            public void onGranted() {
                runInBackground();
            }

            @Override
            public void onDenied() {
                // onCancel runs on whatever thread the permission library calls back on, not
                // through handler.
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onNeverAskAgain(FragmentActivity activity, PermissionRequest permissionRequest) {
                permissionRequest.proceed();
            }
        });
        request.request();
    }
}
