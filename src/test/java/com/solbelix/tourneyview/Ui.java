package com.solbelix.tourneyview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Waits for the app's background work, reads what a window shows and taps what it shows. */
public class Ui {

    /**
     * An interrupt is swallowed, so the pause just ends early and the caller's loop goes on.
     */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Runs the main looper until done holds (loaders and the update check work on other threads); fails after 5 s. */
    public static void waitFor(BooleanSupplier done) {
        // done is checked before any pause, so a condition that already holds returns at once. 100
        // rounds of at least 50 ms each give the 5 s limit.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 100);
            pause(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the AsyncTasks (loaders, the update check) are done and their results delivered. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> {
            // getActiveCount only counts tasks a thread is already running, so each check first
            // gives a just-submitted task time to start.
            pause(20);
            // A finished task still has to post its result to the main looper, so that looper must
            // be idle as well.
            return pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The next request for service the app started, passing over other services; null if none. */
    public static Intent started(Class<?> service) {
        Intent intent;
        do {
            // getNextStartedService consumes each request, so the requests for other services
            // passed over here are gone for later callers.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    /** The texts of the visible text views in view, each followed by "|"; empty texts left out. */
    public static String texts(View view) {
        // Only this view's own visibility is checked; a hidden view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // For example, a row showing "Q-1" and "385" gives "Q-1|385|".
        String s = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    /** The texts of each row of list, as its adapter makes them (also rows scrolled out of sight). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build every row afresh, including those not on
            // screen.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The text at index of each row. */
    public static List<String> column(List<String> rows, int index) {
        List<String> column = new ArrayList<>();
        for (String row : rows) {
            // index counts only non-empty texts, because texts leaves empty ones out. The trailing
            // "|" adds no element, and a row with too few texts throws.
            column.add(row.split("\\|")[index]);
        }
        return column;
    }

    /** The first view under view (itself included) that matches; null if none. */
    public static View find(View view, Predicate<View> matches) {
        // The search is depth-first in child order, and a null view gives null.
        if (view == null || matches.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gives null when nothing matches, since cast passes null through.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The shown text view under view that shows text; null if none. */
    public static TextView find(View view, String text) {
        // isShown also checks every ancestor, unlike texts, which only checks the views it walks.
        return (TextView) find(view, v -> v.isShown() && v instanceof TextView
                && ((TextView) v).getText().toString().equals(text));
    }

    /** What found gives, once it is not null. */
    public static <T> T await(Supplier<T> found) {
        waitFor(() -> found.get() != null);
        return found.get();
    }

    /** The row of a list under view that shows text, once it shows. */
    public static View row(View view, String text) {
        // Matching the direct child of the AdapterView returns the whole row, not the text view
        // inside it.
        return await(() -> find(view, v -> v.getParent() instanceof AdapterView && find(v, text) != null));
    }

    /** Taps the row of a list under view that shows text. */
    public static void click(View view, String text) {
        View row = row(view, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Long-presses the row under view that shows text and picks item (none if null); returns the menu's items. */
    public static String longPress(View view, String text, String item) {
        row(view, text).performLongClick();
        // This assumes the long press opened a dialog and takes the newest one.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Each item keeps its "|" ending, so two items come out as "Edit|Delete|".
        String items = String.join("", rows(menu.getListView()));
        if (item != null) {
            click(menu.getListView(), item);
        }
        // Dismissed even when the click has already closed it, so no menu is left open for the
        // next step.
        menu.dismiss();
        settle();
        return items;
    }

    /** Opens the navigation drawer and taps the item label. */
    public static void drawer(Activity activity, String label) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        click(activity.findViewById(R.id.navigation_drawer), label);
    }

    /** Taps the tab label; returns it. */
    public static TextView tab(Activity activity, String label) {
        TextView tab = await(() -> find(activity.findViewById(R.id.tabs), label));
        tab.performClick();
        settle();
        return tab;
    }
}
