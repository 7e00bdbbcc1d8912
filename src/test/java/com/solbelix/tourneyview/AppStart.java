/*
 * main hands the class to JUnitCore, which honours @RunWith, so start() runs inside Robolectric's
 * Android environment instead of being called directly. start() launches the activity, prints its
 * title and texts, adds the latest dialog if it still shows, and draws both into one PNG.
 */
package com.solbelix.tourneyview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solbelix.tourneyview.activities.SpyderMainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start, not a test: with the stand-in servers running, Robolectric creates the
 * Application and launches SpyderMainActivity; the texts the screen shows are printed and the
 * window is written to target/start.png. Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the single test passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Try-with-resources closes the servers even when the run throws.
        try (StandIns servers = new StandIns(StandIns.SEASON)) {
            Activity activity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
            Ui.settle();

            View window = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getTitle());
            System.out.print(Ui.texts(window).replace('|', '\n'));
            // This may be null when no dialog was made, or may name one already dismissed, hence
            // both checks.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View dialogView = null;
            if (dialog != null && dialog.isShowing()) {
                dialogView = dialog.getWindow().getDecorView();
                System.out.println("== dialog");
                System.out.print(Ui.texts(dialogView).replace('|', '\n'));
            }

            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            window.draw(canvas);
            if (dialogView != null) {
                // The dialog has its own window, so it is drawn on top and centred: a 480-wide
                // window and a 400-wide dialog give a shift of (480 - 400) / 2 = 40.
                canvas.translate((window.getWidth() - dialogView.getWidth()) / 2f,
                        (window.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            // The path is relative to the working directory, and target must already exist or the
            // stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== window written to target/start.png");
        }
    }
}
