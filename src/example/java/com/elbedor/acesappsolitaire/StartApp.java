/*
 * Follows the app's chain of started activities from the manifest's launcher intent: start builds
 * each activity with setup, lets its main looper run through runMainLooper, then reads the next
 * intent that activity started, stopping when one starts nothing. The last activity's window is
 * then printed by printTexts, which walks the view tree depth first. The same tree, and a showing
 * dialog centred over it, are drawn into one bitmap saved as PNG.
 */
package com.elbedor.acesappsolitaire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric the way Android does: the manifest's launcher intent, then each
 * activity that the app starts in turn. It prints the texts on the screen and saves a screenshot to
 * target/screen.png. Not one of the tests: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's part: Robolectric's media player knows no media until told.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> controller = null;
        while (intent != null) {
            if (controller != null) {
                // The previous activity is paused and stopped before the next one is built, as
                // Android moves it to the background when another starts.
                controller.pause().stop();
            }
            // asSubclass throws ClassCastException if the intent's component is not an Activity.
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and makes the window visible, so the
            // views are laid out before they are read.
            controller = Robolectric.buildActivity(activityClass, intent).setup();
            runMainLooper();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once; null ends the loop, leaving the last activity shown.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }

        Activity activity = controller.get();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size: at xhdpi's density of 2, a 360dp by
        // 640dp screen is at most 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The latest dialog of the whole run; isShowing skips one that has already been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(dialogView);
            // The dialog's window is not part of the activity's tree, so it is drawn on top,
            // centred: a 720 pixel wide screen and a 600 pixel wide dialog give a shift of 60.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }

        File screenshot = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the target directory
            // must exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }

    /**
     * Lets the main looper run for three seconds of app time, with pauses for the network's replies.
     */
    private static void runMainLooper() throws InterruptedException {
        // Thirty steps give 3 seconds of looper time, and the 50 ms sleeps give 1.5 seconds of
        // real time for replies from other threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only texts a player could read are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
