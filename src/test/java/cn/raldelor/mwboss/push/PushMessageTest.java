/*
 * Checks what the push message service does with each callback: GTMessageIntentService receives a
 * client-id or payload intent and is run through create and startCommand as the system would.
 * Client ids are saved through PushToken and uploaded for a logged-in user; payloads become
 * notifications whose tap intents are inspected. WelcomeActivity_ is checked to route its params
 * link after the launcher, or straight on top when the app is already running. Results are read
 * from the notification shadow, log tags and the backend, mostly through waitFor, since they
 * arrive after the call returns.
 */
package cn.raldelor.mwboss.push;

import static org.junit.Assert.assertEquals;
import static cn.raldelor.mwboss.AppHarness.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.raldelor.mwboss.AppHarness;
import cn.raldelor.mwboss.activity.MainActivity_;
import cn.raldelor.mwboss.activity.WebActivity_;
import cn.raldelor.mwboss.activity.WelcomeActivity_;
import cn.raldelor.mwboss.bean.Response;
import cn.raldelor.mwboss.bean.UserBean2;
import cn.raldelor.mwboss.rest2.RetrofitProvider;
import cn.raldelor.mwboss.rest2.bolts.Task;
import cn.raldelor.mwboss.util.UserCache;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/** J11: push callbacks from the push SDK stand-in, the notification tap and WelcomeActivity_'s params. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PushMessageTest {
    private AppHarness harness;

    @Before
    public void setUp() {
        harness = new AppHarness();
        // Every test starts with consent already given.
        harness.consent();
    }

    @After
    public void tearDown() {
        harness.backend.stop();
    }

    /** Runs a started service the way the system does: create, then start with its intent. */
    private void runService(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1; the service is built on the main
        // thread.
        AppHarness.onMain(() -> Robolectric.buildService(GTMessageIntentService.class, intent).create().startCommand(0, 1));
    }

    /**
     * Logs in through the API against the backend: the code the backend issued for this number is
     * read back and sent, and the returned user is saved to UserCache.
     */
    private void logIn(String mobile) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        Task<Response> sent = RetrofitProvider.getApi().sendCaptcha(params);
        // Blocks until the captcha was sent, so lastCode has one to return.
        sent.waitForCompletion();
        params.put("captcha", harness.backend.lastCode(mobile));
        params.put("platform", "android");
        Task<Response<UserBean2>> login = RetrofitProvider.getApi().login(params);
        login.waitForCompletion();
        UserCache.saveUser(harness.app, login.getResult().getData());
    }

    /**
     * Payload as the service reads it: a JSON object of title, content and msgData, as bytes under
     * EXTRA_PAYLOAD. msgData is itself a JSON string; a null is added as JSON null.
     */
    private Intent payload(String title, String msgData) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        json.addProperty("title", title);
        json.addProperty("content", "内容");
        json.addProperty("msgData", msgData);
        return new Intent(harness.app, GTMessageIntentService.class).putExtra(GTIntentService.EXTRA_PAYLOAD, json.toString().getBytes());
    }

    /**
     * Finds a posted notification by its title, or returns null; waitFor polls it until the
     * service has posted.
     */
    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void clientIdIsSavedAndUploaded() throws Exception {
        logIn("13800000011");
        // Registering the service makes the push manager start it with a client id; that intent is
        // taken from the shadow and run by hand.
        PushManager.getInstance().registerPushIntentService(harness.app, GTMessageIntentService.class);
        Intent started = shadowOf(harness.app).getNextStartedService();
        String clientId = started.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        runService(started);
        // The upload is confirmed in the backend's stored tokens before the locally saved token is
        // compared with the same id.
        waitFor(() -> harness.backend.pushTokens().containsValue(clientId));
        assertEquals(clientId, PushToken.get(harness.app));
    }

    @Test
    public void messageIsSpokenNotifiedAndItsTapOpensTheLink() {
        // msgData carries payAmount 12.5 and a link: the amount is spoken and the link sets the
        // tap target.
        runService(payload("收款通知", "{\"payAmount\":\"12.5\",\"link\":\"https://127.0.0.1/order?id=7\"}"));
        waitFor(() -> notification("收款通知") != null);
        // Speech is checked through the Speeker log tag, with 12.5 from payAmount inside the
        // spoken text.
        waitFor(() -> ShadowLog.getLogsForTag("Speeker").stream().anyMatch(l -> l.msg.contains("云点单收款12.5元")));
        // the tap starts the launcher, then the link's web page
        Intent[] tap = shadowOf(notification("收款通知").contentIntent).getSavedIntents();
        assertEquals(harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName()).getComponent(),
                tap[0].getComponent());
        assertEquals(WebActivity_.class.getName(), tap[1].getComponent().getClassName());
        assertTrue(tap[1].getExtras().toString().contains("https://127.0.0.1/order?id=7"));
        // the message is also logged to monitoring and sent at once
        waitFor(() -> harness.backend.reports().stream().anyMatch(r -> r.contains("push_message") && r.contains("收款通知")));

        // without a link the tap opens the main screen
        runService(payload("无链接", "{\"body\":\"b\"}"));
        // msgData without a link makes MainActivity_ the second intent.
        waitFor(() -> notification("无链接") != null);
        Intent[] noLink = shadowOf(notification("无链接").contentIntent).getSavedIntents();
        assertEquals(MainActivity_.class.getName(), noLink[1].getComponent().getClassName());

        // a payload whose msgData is null is still notified
        runService(payload("无数据", null));
        // A null msgData still produces a notification.
        waitFor(() -> notification("无数据") != null);
    }

    @Test
    public void welcomeParamsOpenTheLinkAfterTheLauncher() throws Exception {
        // Marks the protocol as agreed just now, in the app's own preference file and key.
        harness.app.getSharedPreferences("protocol_dialog.sp", 0).edit()
                .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit();
        // a fresh process, with no activity resumed: Robolectric keeps the app's static state across tests
        java.lang.reflect.Field resumed = cn.raldelor.mwboss.util.ActivityStack.class.getDeclaredField("resumedActivities");
        // The static list is cleared through reflection since it is private.
        resumed.setAccessible(true);
        ((List<?>) resumed.get(null)).clear();
        // WelcomeActivity_ finishes in onCreate, so (as on a device) it is created only, never resumed
        Intent params = new Intent(harness.app, WelcomeActivity_.class).putExtra("params", "{\"link\":\"https://127.0.0.1/p?x=1\"}");
        AppHarness.onMain(() -> Robolectric.buildActivity(WelcomeActivity_.class, params).create().get());
        // With no activity resumed, the welcome screen starts the launcher rather than the link.
        Intent launcher = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName()).getComponent(),
                launcher.getComponent());
        harness.start(launcher);
        // Following the app's own starts from the launcher ends on WebActivity_ with the link, so
        // the link is carried through the launcher.
        Activity top = harness.follow();
        assertEquals(WebActivity_.class, top.getClass());
        assertTrue(top.getIntent().getExtras().toString().contains("https://127.0.0.1/p?x=1"));
    }

    @Test
    public void welcomeParamsWhileTheAppRunsOpenTheLinkOnTopOrNothingWithoutOne() {
        harness.start(new Intent(harness.app, cn.raldelor.mwboss.activity.ProtocolActivity_.class).putExtra("url", harness.backend.baseUrl()));
        // Clears starts made while opening the host, so only the welcome screen's starts are seen.
        shadowOf(harness.app).clearNextStartedActivities();
        AppHarness.onMain(() -> Robolectric.buildActivity(WelcomeActivity_.class,
                new Intent(harness.app, WelcomeActivity_.class).putExtra("params", "{\"body\":\"no link\"}")).create().get());
        // Params without a link start nothing while the app runs.
        assertEquals(null, shadowOf(harness.app).getNextStartedActivity());
        AppHarness.onMain(() -> Robolectric.buildActivity(WelcomeActivity_.class,
                new Intent(harness.app, WelcomeActivity_.class).putExtra("params", "{\"link\":\"https://127.0.0.1/q\"}")).create().get());
        // With a link and the app running, WebActivity_ is started directly.
        Intent web = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("https://127.0.0.1/q"));
        // the payload without a link was no handling error
        waitFor(() -> harness.backend.reports().stream().anyMatch(r -> r.contains("127.0.0.1/q")));
        assertTrue(harness.backend.reports().stream().noneMatch(r -> r.contains("push_handle_error")));
    }
}
