/*
 * Drives the app as a user would, inside Robolectric. It launches the Activity named by the
 * package's launch intent, then handles each comma-separated text in the xh.taps system property
 * in turn. For each text it finds the shown TextView with that text, in the latest showing dialog
 * if there is one and otherwise in the activity's window, and clicks its nearest clickable
 * ancestor. When a tap starts an Activity, that Activity is built and becomes the current screen,
 * and services the app has started are created after launch and after every tap. show then saves
 * the screen as target/screen-N.png (N is 0 for launch, then 1, 2, ... per tap) and prints its
 * shown texts; a text that no shown view matches ends the run.
 */
package com.bralania.xh;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (see README): starts the launcher Activity that the manifest names,
 * with the backend stand-in running, then taps the texts given in -Dxh.taps (comma-separated,
 * one second apart) and follows the screens they open, and starts the services the app starts.
 * The stand-in's tracks are the media player's data sources. After each step it prints the texts shown
 * and writes a picture of the screen to target/screen-N.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Backend.server.baseUrl());
        // Runs before the Activity is built, so every track url the media player may be given is
        // already a registered data source.
        Tracks.register();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the class name is known at run time, so the class is loaded by name and narrowed to
        // an Activity subclass before Robolectric builds it with the launch intent.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs work posted during setup before the started services are drained and the first
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        startServices();
        show(activity, 0);
        // With the default "" the split yields one empty string, which the isEmpty check skips, so
        // only the launch screen is shown; "A,,B" taps A and then B.
        String taps = System.getProperty("xh.taps", "");
        int step = 1;
        for (String text : taps.split(",")) {
            if (text.isEmpty()) {
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            // Trimming lets the property be written as "A, B".
            View view = find(root, text.trim());
            if (view == null) {
                System.out.println("no view shows " + text);
                break;
            }
            // a tap on a text lands on the row or button it sits in
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            // Moves the main looper's clock on by one second, which spaces the taps a second
            // apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            awaitReplies();
            // Only the next started intent is taken and followed, and reading it removes it from
            // the queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                        .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                awaitReplies();
            }
            startServices();
            // step++ numbers the screenshots 1, 2, ... in tap order, after screen-0 from launch.
            show(activity, step++);
        }
    }

    /**
     * 25 rounds of a 40 ms sleep give replies about a second of real time, and the looper is idled
     * after each sleep so a reply that arrives is handled on the main thread.
     */
    private static void awaitReplies() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            // replies of the stand-in server come on OkHttp's threads
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates and starts the services the app asked for (the music service, at launch). */
    private static void startServices() throws ClassNotFoundException {
        Intent intent;
        // The loop runs until the queue is empty, so each requested service is built, created and
        // sent one start command (flags 0, startId 1).
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Service.class.getClassLoader().loadClass(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1);
        }
    }

    /**
     * Searches depth first in child order and returns the first shown TextView whose whole text
     * equals the given text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, int step) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; Bitmap.createBitmap throws on a width or height of
        // 0, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Dims the activity behind the dialog with black at alpha 100 of 255.
            canvas.drawARGB(100, 0, 0, 0);
            // Centres the dialog: with a 1080 px wide window and an 800 px wide dialog, it shifts
            // right by (1080 - 800) / 2 = 140.
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            texts.append("\n  [dialog]");
            collect(top, texts);
        }
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screen-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " (" + file + ")" + texts);
    }

    /**
     * A view that is not shown is skipped along with its whole subtree, and empty texts add no
     * line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
