package com.solbelix.tourneyview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solbelix.tourneyview.update.SpyderUpdateService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work, reads what a window shows and taps list rows. */
public class Ui {

    /** Runs the main looper until done holds (loaders and the update check work on other threads); fails after 5 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the AsyncTasks started so far (such as the update check) have run and delivered their results. */
    public static void waitForAsyncTasks() {
        final AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The next update request the app started, passing over other services; null if none. */
    public static Intent startedUpdate() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(SpyderUpdateService.class.getName()));
        return intent;
    }

    /** The texts of the shown text views in view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the row of a list in view that shows text. */
    public static void click(View view, String text) {
        assertTrue(text, click(view, text, null, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text, AdapterView<?> list, View row) {
        if (list != null && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (view instanceof AdapterView ? click(child, text, (AdapterView<?>) view, child)
                        : click(child, text, list, row)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the navigation drawer and taps the item label. */
    public static void drawer(Activity activity, String label) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        View list = activity.findViewById(R.id.navigation_drawer);
        waitFor(() -> texts(list).contains(label));
        click(list, label);
    }

    /** Copies the sample season into dir, for tests that change what the stand-in servers serve. */
    public static File season(File dir) throws IOException {
        Path from = StandIns.SEASON.toPath();
        for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
            Path to = dir.toPath().resolve(from.relativize(p).toString());
            if (Files.isDirectory(p)) {
                Files.createDirectories(to);
            } else {
                Files.copy(p, to);
            }
        }
        return dir;
    }
}
