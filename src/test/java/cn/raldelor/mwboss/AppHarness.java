/*
 * Hosts the app inside Robolectric the way a device would. It resets app-wide statics so each
 * instance acts as a new process, builds and tracks activities from the intents the app fires, and
 * keeps the shadow ActivityManager's running task pointed at the current top. started records
 * every activity built, in order, and controllers maps each one to its lifecycle controller.
 * start, follow and closeAll change these, while top, roots, texts and tap only read views. All
 * view and lifecycle calls go through onMain, and settle and waitFor advance the main looper while
 * background threads get real time.
 */
package cn.raldelor.mwboss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendStub;

import cn.raldelor.mwboss.util.ActivityTracker;
import cn.raldelor.mwboss.util.ForegroundMonitor;

/**
 * Drives the app as its host does, for the start command and the tests (which run with
 * {@code @LooperMode(INSTRUMENTATION_TEST)}: once the app's CrashHandler is installed, the main thread loops by itself).
 * Activities are started from the intents the app fires, screens are read and tapped on the main thread.
 */
public class AppHarness {

    public final Application app = RuntimeEnvironment.getApplication();
    /** A stand-in of its own: the REST client that the app keeps statically is dropped below, so the app asks this one. */
    public final BackendStub backend = BackendStub.start();
    /**
     * Holds every activity built, in start order, including finished and destroyed ones. Callers
     * that need live screens filter with alive.
     */
    public final List<Activity> started = new ArrayList<>();
    /**
     * Keeps each activity's controller so later lifecycle steps (newIntent, pause, stop, destroy)
     * can be driven. finishNow relies on every activity passed to it being in this map.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * Each harness is a fresh app process. Robolectric keeps app statics across tests (only the Application is new), so the
     * cached clients and the app-wide trackers are dropped, and the trackers that BaseApplication.onCreate registers once per
     * process (their static guards skipped it for this Application) are registered again.
     */
    public AppHarness() {
        backend.pointApp(app);
        // Each row is a class name followed by static fields of that class. A List field is
        // emptied in place, and any other field is set to null. A missing class or field aborts
        // construction with IllegalStateException, so the rows must follow the app's own names.
        for (String[] field : new String[][] {{"cn.raldelor.mwboss.rest2.RetrofitProvider", "retrofit", "apiService", "baseUrl",
                "okHttpClient"}, {"cn.raldelor.mwboss.util.AppConfigManager", "instance"},
                {"cn.raldelor.mwboss.util.ForegroundMonitor", "instance"}, {"cn.raldelor.mwboss.util.ActivityTracker", "sTracker",
                "activityRefs"}, {"cn.raldelor.mwboss.util.ActivityStack", "createdActivities", "resumedActivities"}}) {
            try {
                for (int i = 1; i < field.length; i++) {
                    java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[i]);
                    f.setAccessible(true);
                    if (f.get(null) instanceof List) ((List<?>) f.get(null)).clear();
                    else f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // This runs after the reset loop, which nulls the statics of these same classes.
        onMain(() -> {
            ForegroundMonitor.register(app);
            ActivityTracker.register(app);
            return null;
        });
    }

    /** Consent as PrivacyProtocolFragment stores it, then the SDK init that follows it (AppInitializer). */
    public void consent() {
        onMain(() -> {
            // commit writes synchronously, so the stored agreement time is in place before
            // AppInitializer.init runs.
            app.getSharedPreferences("protocol_dialog.sp", 0).edit()
                    .putLong("protocol_last_agree_time.key", System.currentTimeMillis()).commit();
            new cn.raldelor.mwboss.app.AppInitializer(app).init();
            return null;
        });
    }

    /**
     * Returns the launcher intent from the app's own manifest, or null if the manifest declares no
     * launcher activity.
     */
    public Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public interface MainTask<T> {
        T run() throws Exception;
    }

    /** Runs a task on the app's main thread and returns its result. */
    public static <T> T onMain(MainTask<T> task) {
        // A one-element array carries the result out of the Runnable, since a lambda can neither
        // return through runOnMainSync nor assign a local.
        Object[] result = new Object[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result[0] = task.run();
            } catch (Exception e) {
                // Checked exceptions are wrapped because a Runnable cannot throw them.
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /** Runs the main looper for {@code millis} of app time while background work (network) finishes in real time. */
    public static void settle(long millis) {
        // Advances time in 250 ms slices, so the total is rounded up to whole slices. For 300, t
        // takes the values 0 and 250, giving two slices and 500 ms of app time, while 0 runs none.
        // Each slice also sleeps 40 ms of wall time so other threads can progress.
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Starts the activity that the intent resolves to, as the system would: with CLEAR_TOP, the screens above a running
     * instance finish, and that instance gets the intent (SINGLE_TOP) or is replaced. The task's top is kept for
     * ActivityManager.getRunningTasks.
     */
    public <A extends Activity> A start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An intent the manifest cannot resolve fails loudly here instead of silently starting
        // nothing.
        if (info == null) throw new IllegalArgumentException("no activity for " + intent);
        // Making the intent explicit lets the class name be compared with running activities below
        // and loaded by Class.forName.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity running = null;
        // Applies CLEAR_TOP: the first live instance of the target class becomes running, and
        // every live activity started after it is finished. For example, with started [Main, Web,
        // Detail] and CLEAR_TOP to Web, Web is kept and Detail is finished.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Activity a : started) {
                if (running == null && alive(a) && a.getClass().getName().equals(info.activityInfo.name)) running = a;
                else if (running != null && alive(a)) onMain(() -> finishNow(a));
            }
        }
        // The value is copied into an effectively final local so the lambdas below can capture it.
        Activity reused = running;
        // With SINGLE_TOP as well, the surviving instance receives the intent through newIntent.
        // Otherwise that instance is finished and a fresh one is built, as CLEAR_TOP alone does.
        if (reused != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            setTop(reused);
            onMain(() -> controllers.get(reused).newIntent(intent));
        } else {
            if (reused != null) onMain(() -> finishNow(reused));
            ActivityController<? extends Activity> controller = onMain(() -> Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent));
            controllers.put(controller.get(), controller);
            started.add(controller.get());
            // The top is set before setup so code running in the new activity's lifecycle already
            // sees it as the running task's top.
            setTop(controller.get());
            onMain(controller::setup);
        }
        // The top is recomputed after setup, since the new activity may have finished itself
        // during its lifecycle.
        setTop(top());
        // Returns the reused instance while it is still alive, otherwise the last activity built,
        // which may already be finishing.
        @SuppressWarnings("unchecked") A a = (A) (reused != null && alive(reused) ? reused : started.get(started.size() - 1));
        return a;
    }

    /** The user leaves the app: every open screen finishes, top first (a later start is a fresh task). */
    public void closeAll() {
        // Finishes screens from the newest down, so each screen closes before the one beneath it.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i);
            if (alive(a)) onMain(() -> finishNow(a));
        }
        // An empty task list reports that none of the app's screens is running.
        setTop(null);
        settle(500);
    }

    private Void finishNow(Activity activity) {
        activity.finish();
        // The controller drives pause, stop and destroy right away, so alive reports false as soon
        // as this returns.
        controllers.get(activity).pause().stop().destroy();
        return null;
    }

    private static boolean alive(Activity a) {
        return !a.isFinishing() && !a.isDestroyed();
    }

    private void setTop(Activity top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top == null ? null : top.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(top == null ? new ArrayList<>() : Collections.singletonList(task));
    }

    /** Lets the app run until {@code done} holds, for 15 s at most, and asserts that it holds. */
    public static void waitFor(BooleanSupplier done) {
        // The 15 s deadline is wall time, so the number of 250 ms looper slices it allows depends
        // on how fast the machine runs.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle(250);
        // The condition is checked once more after the loop, so a condition met on the final pass
        // still counts.
        if (!done.getAsBoolean()) throw new AssertionError("not reached in 15 s");
    }

    /** Lets the app run, starting each activity that it starts, until it settles. */
    public Activity follow() {
        // Each hop settles 5 s of app time, then takes the next intent the app fired.
        // getNextStartedActivity consumes it, so each intent is started once. The loop ends when
        // nothing more was fired.
        settle(5000);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            start(next);
            settle(5000);
        }
        return top();
    }

    /**
     * Plays the WebView's part that Robolectric leaves out: each shown WebView whose URL the stand-in serves (HTTP 200) gets
     * onPageStarted/onPageFinished from its own client, once per URL. Robolectric renders no HTML.
     */
    public void loadPages() {
        for (View root : roots()) {
            List<WebView> webViews = new ArrayList<>();
            onMain(() -> collectWebViews(root, webViews));
            for (WebView webView : webViews) {
                ShadowWebView shadow = shadowOf(webView);
                String url = onMain(shadow::getLastLoadedUrl);
                // The tag under R.id.webView remembers the URL already reported, so repeated calls
                // never fire the callbacks twice for one page. A URL not served with 200 is
                // skipped and tried again on a later call.
                if (url == null || url.equals(onMain(() -> webView.getTag(R.id.webView))) || !served(url)) continue;
                onMain(() -> {
                    webView.setTag(R.id.webView, url);
                    // Calls the WebView's own client directly, onPageStarted before
                    // onPageFinished, as a real load orders them.
                    shadow.getWebViewClient().onPageStarted(webView, url, null);
                    shadow.getWebViewClient().onPageFinished(webView, url);
                    return null;
                });
            }
        }
        settle(1000);
    }

    private static boolean served(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // openConnection does not connect, and && skips getResponseCode for URLs outside the
            // loopback prefix, so only local pages are requested. Any failure, including a
            // malformed URL, counts as not served.
            boolean ok = url.startsWith("http://127.0.0.1:") && connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    private static Void collectWebViews(View view, List<WebView> found) {
        // Collects shown WebViews depth-first, including those nested inside other matches'
        // parents.
        if (view instanceof WebView && view.isShown()) found.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectWebViews(((ViewGroup) view).getChildAt(i), found);
        }
        return null;
    }

    public Activity top() {
        // Returns the newest activity that is neither finishing nor destroyed, or null once all
        // are gone.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (alive(started.get(i))) return started.get(i);
        }
        return null;
    }

    /** The top activity's window and each dialog that shows, top last. */
    public List<View> roots() {
        // Lists the activity window first, then dialogs in the order the shadow recorded them.
        // getShownDialogs also keeps dismissed dialogs, hence the isShowing check.
        return onMain(() -> {
            List<View> roots = new ArrayList<>();
            Activity top = top();
            if (top != null) roots.add(top.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View root = dialog.getWindow().getDecorView();
                if (dialog.isShowing() && !roots.contains(root)) roots.add(root);
            }
            return roots;
        });
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        onMain(() -> collectTexts(root, texts));
        return texts;
    }

    private static Void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped with all its children. isShown is false when any ancestor is
        // hidden too.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
        return null;
    }

    /** Clicks the shown view with this text (or its clickable parent), in the topmost window that has one. */
    public boolean tap(String text) {
        // Roots are scanned from the last one, so a showing dialog takes the tap before the
        // activity window beneath it.
        List<View> roots = roots();
        return onMain(() -> {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View view = find(roots.get(i), text);
                if (view != null) {
                    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    view.performClick(); // false for views that react without a click listener (switches, radios)
                    return true;
                }
            }
            return false;
        });
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        // contentEquals compares the characters of any CharSequence, so styled text still matches
        // the plain string. The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
