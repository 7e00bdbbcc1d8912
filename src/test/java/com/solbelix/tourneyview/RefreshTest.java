/*
 * Tests the Refresh menu action: which update each screen asks for, and what the screen shows
 * while that update runs. One StandIns process serves a copy of the sample season for the whole
 * class, and @Before loads all data and opens the main activity on its Events screen. The first
 * test reads the Intent that UpdateRunner.refresh returns on three screens: all data on Events,
 * one division by code, and one district's events by id. The second test edits a served file and
 * starts SpyderUpdateService with the refresh Intent. It holds the server busy so the status line
 * and progress bar can be seen, then waits for both to clear and for the new rank to show.
 */
package com.solbelix.tourneyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbelix.tourneyview.activities.SpyderMainActivity;
import com.solbelix.tourneyview.update.SpyderUpdateService;
import com.solbelix.tourneyview.update.UpdateRunner;
import com.solbelix.tourneyview.update.UpdateService.UpdateType_t;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

/** Refresh in the options menu: the update each screen asks for, and what shows while it runs. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    /**
     * Shared by both tests; serve() edits its temporary copy, not stubs/season.
     */
    @ClassRule
    public static StandIns sServers = new StandIns();
    private SpyderMainActivity mActivity;
    private View mWindow;

    @Before
    public void openEvents() {
        // Data is loaded before the activity starts so its lists are filled from the first frame.
        UpdateRunner.loadAllData();
        mActivity = Robolectric.buildActivity(SpyderMainActivity.class).setup().get();
        // The decor view lets Ui helpers search the whole window, toolbar and status line
        // included.
        mWindow = mActivity.getWindow().getDecorView();
    }

    @Test
    public void eachScreenRequestsItsUpdate() {
        // With nothing pushed over Events, refresh asks for all data.
        assertEquals(UpdateType_t.ALL_DATA, UpdateRunner.refresh(mActivity).getSerializableExtra("UpdateType"));

        Ui.click(mWindow, "San Diego Regional");
        Intent update = UpdateRunner.refresh(mActivity);
        assertEquals(UpdateType_t.SINGLE_DIVISION, update.getSerializableExtra("UpdateType"));
        assertEquals("casd", update.getStringExtra("DivisionCode"));

        Ui.drawer(mActivity, "Districts");
        Ui.click(mWindow, "Michigan District");
        update = UpdateRunner.refresh(mActivity);
        assertEquals(UpdateType_t.SINGLE_DISTRICT_EVENTS, update.getSerializableExtra("UpdateType"));
        // getIntExtra falls back to 0 here, so a missing DistrictId fails instead of passing.
        assertEquals(4, update.getIntExtra("DistrictId", 0));
    }

    @Test
    public void statusAndProgressShowWhileRunningThenTheNewData() throws Exception {
        Ui.click(mWindow, "San Diego Regional");
        // Waiting for the old Rank: 9 first means a later Rank: 1 can only come from the update.
        Ui.waitFor(() -> Ui.texts(mWindow).contains("Auburn Hills, MI, USA|Rank: 9|"));
        // serve rewrites the file and dates it a minute later, so the update treats it as changed;
        // the last wait expects this row to show as Rank: 1.
        sServers.serve("2017/casd/rankings-stats",
                s -> "rankings-stats\n1,33,3,0,0,3,367.33,0,6,1102,242,496,220,0,128.90,101.00,27.90\n");
        // The service is not started here; the Intent is handed to it below.
        Intent update = UpdateRunner.refresh(mActivity);
        TextView status = mActivity.findViewById(R.id.update_status);

        // The stand-in serves one connection at a time: an unfinished TLS record holds the update back.
        try (Socket stall = new Socket("127.0.0.1", 443)) {
            stall.getOutputStream().write(new byte[] {22, 3, 1, 0, 100});
            // Started while the stall socket still holds the server, so the update blocks at its
            // first connection and its in-progress state stays visible.
            Robolectric.buildService(SpyderUpdateService.class, update).create().startCommand(0, 1);
            Ui.waitFor(() -> status.isShown() && status.getText().toString().equals("Updating San Diego Regional"));
            // While the update runs, the refresh item's action view is a ProgressBar.
            assertTrue(shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_update_results).getActionView()
                    instanceof ProgressBar);
        }
        // Each file's data shows as it comes in, the progress goes when the last is in.
        Ui.waitFor(() -> !status.isShown());
        // After the update the action view is cleared back to null.
        assertNull(shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_update_results).getActionView());
        Ui.waitFor(() -> Ui.texts(mWindow).contains("Auburn Hills, MI, USA|Rank: 1|"));
    }
}
