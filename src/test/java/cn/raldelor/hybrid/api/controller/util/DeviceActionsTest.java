/*
 * Tests three device actions a page can call: writing a calendar event with a reminder, choosing
 * and dialing a phone number from a popup sheet, and uploading a file with progress. Each test
 * drives the bridge through the page helper and reads replies with the value each call returns.
 * Device effects are read from Robolectric shadows: content resolver inserts, the latest popup
 * window and the next started activity. Failure paths cover a denied permission prompt, missing
 * parameters, a cancelled sheet and a missing network, each with its own reply code.
 */
package cn.raldelor.hybrid.api.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import cn.raldelor.hybrid.api.controller.BridgePage;
import cn.raldelor.mwboss.AppHarness;

/** J19: add_calendar_reminder, invoke_call_phone and upload_file from a page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = BridgePage.Recording.class)
public class DeviceActionsTest {

    /**
     * The shadow of the app's content resolver, which records every insert made through it.
     */
    private static ShadowContentResolver resolver(BridgePage page) {
        return shadowOf(page.harness.app.getContentResolver());
    }

    /**
     * Collects the values of every recorded insert whose URI starts with the given prefix, in
     * insert order. Because the match is on the prefix, a URI with anything appended still counts.
     */
    private static List<ContentValues> inserted(BridgePage page, String uri) {
        List<ContentValues> out = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement s : resolver(page).getInsertStatements()) {
            if (s.getUri().toString().startsWith(uri)) out.add(s.getContentValues());
        }
        return out;
    }

    /**
     * Finds the text in the most recent popup and clicks it on the main thread. It returns false
     * when no view shows that text, or when performClick reports that no click listener ran.
     */
    private static boolean tapInPopup(BridgePage page, String text) {
        PopupWindow popup = shadowOf(page.harness.app).getLatestPopupWindow();
        return AppHarness.onMain(() -> {
            android.view.View view = find(popup.getContentView(), text);
            return view != null && view.performClick();
        });
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly; null
     * when none matches.
     */
    private static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void calendarReminderIsWrittenOnceCalendarAccessIsGranted() throws Exception {
        BridgePage page = new BridgePage();
        // Both calendar permissions are granted up front, so the action proceeds without a prompt.
        shadowOf(page.harness.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        // One calendar with _ID 7 is offered to the calendar query, so the test can check that the
        // event goes to that calendar.
        calendars.setResults(new Object[][]{{7}});
        resolver(page).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        JSONObject reply = page.reply(page.call("util", "add_calendar_reminder",
                "{\"title\":\"订座\",\"description\":\"两位\",\"location\":\"店里\",\"startTime\":1800000000000,\"preMinutes\":15}"));
        assertEquals(0, reply.getInt("errorCode"));
        ContentValues event = inserted(page, "content://com.android.calendar/events").get(0);
        assertEquals("订座", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The request gives no end time, and the event ends 30 minutes after the start:
        // 1800000000000 + 1800000 = 1800001800000.
        assertEquals(1800000000000L + 30 * 60 * 1000, (long) event.getAsLong(CalendarContract.Events.DTEND));
        ContentValues reminder = inserted(page, "content://com.android.calendar/reminders").get(0);
        // preMinutes 15 in the request becomes the reminder's MINUTES value.
        assertEquals(15, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
        assertTrue(reminder.getAsLong(CalendarContract.Reminders.EVENT_ID) > 0);
    }

    @Test
    public void calendarDeniedOrWithoutTitle() throws Exception {
        BridgePage page = new BridgePage();
        // No calendar permission yet, so the call raises a prompt instead of replying at once.
        String cb = page.call("util", "add_calendar_reminder", "{\"title\":\"订座\",\"description\":\"两位\"}");
        // Denying the prompt (result -1) gives code 108, and no event is written.
        page.answerPrompt(new String[]{Manifest.permission.READ_CALENDAR}, -1);
        assertEquals(108, page.reply(cb).getInt("errorCode"));
        assertTrue(inserted(page, "content://com.android.calendar/events").isEmpty());

        shadowOf(page.harness.app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With permission granted, a request without a title is refused with 101 before anything
        // is inserted.
        assertEquals(101, page.reply(page.call("util", "add_calendar_reminder", "{\"description\":\"两位\"}")).getInt("errorCode"));
    }

    @Test
    public void callPhoneSheetDialsOrIsDismissed() throws Exception {
        BridgePage page = new BridgePage();
        // A comma-separated phone value becomes one sheet entry per number; the title is shown
        // with them.
        String cb = page.call("util", "invoke_call_phone", "{\"phone\":\"021-5550001,13800000000\",\"title\":\"门店电话\"}");
        assertTrue(shadowOf(page.harness.app).getLatestPopupWindow().isShowing());
        assertTrue(tapInPopup(page, "13800000000"));
        // The dial intent is started only after the tap, so the queued work must run before the
        // started activity is read.
        AppHarness.settle(500);
        Intent dial = shadowOf(page.harness.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // The call's reply arrives only once a number has been chosen, and it reports 0.
        assertEquals(0, page.reply(cb).getInt("errorCode"));
        // a number behind the "!" marker is dialed without the marker
        page.call("util", "invoke_call_phone", "{\"phone\":\"!13800000001\"}");
        assertTrue(tapInPopup(page, "!13800000001"));
        AppHarness.settle(500);
        assertEquals("tel:13800000001", shadowOf(page.harness.app).getNextStartedActivity().getDataString());

        // Cancelling the sheet answers the pending call with 105; an empty phone value is refused
        // at once with 102, without a sheet.
        cb = page.call("util", "invoke_call_phone", "{\"phone\":\"13800000000\"}");
        assertTrue(tapInPopup(page, "取消"));
        assertEquals(105, page.reply(cb).getInt("errorCode"));
        assertEquals(102, page.reply(page.call("util", "invoke_call_phone", "{\"phone\":\"\"}")).getInt("errorCode"));
    }

    @Test
    public void uploadSendsTheFileWithProgressAndCompletion() throws Exception {
        BridgePage page = new BridgePage();
        File file = new File(page.harness.app.getFilesDir(), "menu.jpg");
        // 300 * 1024 = 307200 zero bytes, large enough to be reported in several progress steps.
        byte[] data = new byte[300 * 1024];
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        String params = new JSONObject()
                .put("url", page.harness.backend.baseUrl() + "upload")
                .put("progress", true)
                .put("fileParams", new JSONObject().put("fileKey", "image").put("fileName", "menu.jpg").put("filePath", file.getPath()))
                .put("otherParams", new JSONObject().put("shopId", "42"))
                .put("headers", new JSONObject().put("token", "t1")).toString();
        String cb = page.call("util", "upload_file", params);
        JSONObject done = null;
        // Polls for up to 40 × 250 ms (10 seconds) until a reply of type upload_completed appears;
        // the upload runs off the main thread.
        for (int i = 0; i < 40 && done == null; i++) {
            AppHarness.settle(250);
            for (JSONObject r : page.replies(cb)) {
                if ("upload_completed".equals(r.getJSONObject("data").getString("type"))) done = r;
            }
        }
        Map<String, String> got = page.harness.backend.uploads().get(0);
        // The backend records each received file part as name:length, so the whole file must
        // arrive as menu.jpg:307200, with the extra form field beside it.
        assertEquals("menu.jpg:" + data.length, got.get("image"));
        assertEquals("42", got.get("shopId"));
        assertEquals("menu.jpg:" + data.length, done.getJSONObject("data").getJSONObject("response").getJSONObject("data").getString("image"));
        List<JSONObject> replies = page.replies(cb);
        // The completion reply is the last one, so the one before it must be the final progress
        // event at 100.
        JSONObject lastProgress = replies.get(replies.size() - 2).getJSONObject("data");
        assertEquals("upload_progress", lastProgress.getString("type"));
        assertEquals(100, lastProgress.getInt("progress"));
        assertTrue(replies.size() > 3);

        // Without fileParams the call is refused with 102.
        assertEquals(102, page.reply(page.call("util", "upload_file", "{\"url\":\"" + page.harness.backend.baseUrl() + "upload\"}")).getInt("errorCode"));
        ConnectivityManager cm = (ConnectivityManager) page.harness.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same valid params get 106, so the upload is not attempted.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(106, page.reply(page.call("util", "upload_file", params)).getInt("errorCode"));
    }
}
