/*
 * Boots the app from a VIEW link or its launcher, then loops. Each pass follows the activities the
 * app starts, fires page-load callbacks, prints the top activity and each root's visible texts,
 * and saves a PNG of every root. It then taps the next text from app.tap. The loop stops once the
 * tap list is used up or a tap finds no view.
 */
package cn.raldelor.mwboss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (README, "Start"): boots the app from its manifest with the backend stand-in running, from the launcher or
 * from a VIEW link (-Dapp.link=...), follows each activity the app starts, taps views by their text (-Dapp.tap=a,b,...), and for
 * each screen prints its activity, visible texts and dialogs and saves a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppStart {

    /**
     * Numbers the screenshots across the whole run so the files sort in the order they were taken.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        AppHarness harness = new AppHarness();
        // An empty app.link selects the launcher intent.
        String link = System.getProperty("app.link", "");
        harness.start(link.isEmpty()
                ? harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        LinkedList<String> taps = new LinkedList<>();
        String tapList = System.getProperty("app.tap", "");
        if (!tapList.isEmpty()) taps.addAll(Arrays.asList(tapList.split(",")));
        while (true) {
            Activity top = harness.follow();
            harness.loadPages();
            System.out.println("== screen: " + (top == null ? "(no activity)" : top.getClass().getName()));
            List<View> roots = harness.roots();
            for (View root : roots) {
                // The first root is labelled as the window only when there is a top activity,
                // since roots puts the activity's decor view first in that case.
                System.out.println("   " + (root == roots.get(0) && top != null ? "window" : "dialog") + ": "
                        + AppHarness.texts(root));
                AppHarness.onMain(() -> save(root, top == null ? "app" : top.getClass().getSimpleName()));
            }
            if (taps.isEmpty()) break;
            // peek leaves the text in the list so the message can print it, and poll then removes
            // it.
            boolean tapped = harness.tap(taps.peek());
            System.out.println("== " + (tapped ? "tapped" : "found no view to tap:") + " \"" + taps.poll() + "\"");
            if (!tapped) break;
        }
    }

    private Void save(View root, String name) throws Exception {
        // A root that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height, so such a root is skipped.
        if (root.getWidth() == 0 || root.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter, so the third shot taken on MainActivity becomes
        // 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
        return null;
    }
}
