/*
 * Adds a long-press menu to a list fragment for marking a team as a favorite and, where push
 * notices are supported, turning its score notices on or off. Subclasses report each row's team
 * number, favorite flag and notify flag through three position-based methods. The menu is built
 * from those flags, and the selection handler acts on them through FavoriteTeamsManager.
 * Registering or unregistering shows a progress dialog, which the shared handler closes when a
 * message arrives, showing a toast on failure. The menu appears only on lists that the subclass
 * passes to registerForContextMenu.
 */
package com.solbelix.tourneyview.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solbelix.tourneyview.FavoriteTeamsManager;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;

public abstract class RegisterTeamsListFragmentBase extends ListFragment {
    private static final String CLASSTAG = RegisterTeamsListFragmentBase.class.getSimpleName();

    private ProgressDialog mProgDialog = null;
    private final int MENU_FAVORITES_ADD = 0;
    private final int MENU_FAVORITES_REMOVE = 1;
    private final int MENU_REGISTER_NOTICES = 2;
    private final int MENU_UNREGISTER_NOTICES = 3;
    /**
     * Context item selections can reach other fragments too, so this group id marks the items this
     * fragment added and lets onContextItemSelected ignore the rest.
     */
    private int mContextMenuGroupId = TourneyViewAppBase.getContextMenuGroupId();
    protected TourneyData mTourneyData = null;
            
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Opened here for subclasses to use; a subclass may set it to null and reopen it later.
        mTourneyData = new TourneyData(getActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        menu.setHeaderTitle("Team: " + getTeamNum(info.position));
        // A team with notices on counts as a favorite here, so it gets "Remove" even if its
        // favorite flag is false. Example: favorite false and notify true gives "Remove from
        // favorites".
        if (!isTeamFavorite(info.position) && !isTeamNotifyEnabled(info.position)) {
            menu.add(mContextMenuGroupId, MENU_FAVORITES_ADD, 0, "Add to favorites");
        } else {
            menu.add(mContextMenuGroupId, MENU_FAVORITES_REMOVE, 0, "Remove from favorites");
        }
        // Without push support, only the favorites entry is added.
        if (TourneyViewAppBase.isC2dmSupported()) {
            if (isTeamNotifyEnabled(info.position)) {
                menu.add(mContextMenuGroupId, MENU_UNREGISTER_NOTICES, 0, "Remove score notices");
            } else {
                menu.add(mContextMenuGroupId, MENU_REGISTER_NOTICES, 0, "Add score notices");
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean retval = true;

        // Items from other groups go to the superclass, and its result is returned instead of
        // true.
        if (item.getGroupId() != mContextMenuGroupId) {
            // If menu item is not for this context menu, then ignore it
            // and let our super class deal with it
            retval = super.onContextItemSelected(item);
        } else {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String teamNum = getTeamNum(info.position);
            TourneyViewAppBase app = (TourneyViewAppBase) getActivity().getApplication();
            FavoriteTeamsManager favTeams = new FavoriteTeamsManager(app);
            switch (item.getItemId()) {
            case MENU_FAVORITES_ADD:
                favTeams.AddFavorite(teamNum);
                break;
            case MENU_FAVORITES_REMOVE:
                favTeams.RemoveFavorite(teamNum);
                // A team with notices on still shows as a favorite, so removing the favorite also
                // turns off its notices.
                if (isTeamNotifyEnabled(info.position)) {
                    UnregisterTeamNotifications(teamNum);
                }
                break;
            case MENU_REGISTER_NOTICES:
                GeneralPrefs generalPrefs= new GeneralPrefs(getActivity());
                // Registering notices first makes the team a favorite. If the device has no push
                // registration, the only result is a toast pointing to Settings.
                if (generalPrefs.isC2dmRegistered()) {
                    favTeams.AddFavorite(teamNum);
                    RegisterTeamNotifications(teamNum);
                } else {
                    Toast.makeText(getActivity(), "Your device is not registered for score push " +
                            "notifications. Go to the 'Settings' page found in the menu of the " +
                            "main screen.", Toast.LENGTH_LONG).show();
                }
                break;
            case MENU_UNREGISTER_NOTICES:
                generalPrefs= new GeneralPrefs(getActivity());
                if (generalPrefs.isC2dmRegistered()) {
                    UnregisterTeamNotifications(teamNum);
                } else {
                    Toast.makeText(getActivity(), "Your device is not registered for score push " +
                            "notifications. Go to the 'Settings' page found in the menu of the " +
                            "main screen.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                retval = super.onContextItemSelected(item);
                break;
            }
        }

        return retval;
    }

    /**
     * Both register and unregister pass this handler, and it closes whichever dialog was shown
     * last. A failure toast is skipped once the fragment has no activity.
     */
    private Handler mRegistrationHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mProgDialog != null) {
                mProgDialog.dismiss();
            }
            // 2 signals a failed (un)registration; once the fragment has left its activity there
            // is no context for a toast.
            if (msg.what == GCMServerUtilities.STATUS_FAIL && getActivity() != null) {
                Toast.makeText(getActivity(),
                        "Unable to connect to server. Please try again later.",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    private void RegisterTeamNotifications(String teamNum) {
        FavoriteTeamsManager favTeams = new FavoriteTeamsManager(
                                                (TourneyViewAppBase) getActivity().getApplication());
        // The manager returns the text for the progress dialog. The dialog is opened only after
        // the request has been handed off, and it replaces any earlier mProgDialog reference.
        String msg = favTeams.AddNotifyTeam(teamNum, mRegistrationHandler);
        mProgDialog = ProgressDialog.show(getActivity(), "Registering", msg);
    }

    private void UnregisterTeamNotifications(String teamNum) {
        FavoriteTeamsManager favTeams = new FavoriteTeamsManager(
                                                (TourneyViewAppBase) getActivity().getApplication());
        String msg = favTeams.RemoveNotifyTeam(teamNum, mRegistrationHandler);
        mProgDialog = ProgressDialog.show(getActivity(), "Unregistering", msg);
    }

    /**
     * Each position is a list row index, the same value as AdapterContextMenuInfo.position, so
     * these must index the data that backs the adapter.
     */
    protected abstract boolean isTeamFavorite(int position);

    protected abstract boolean isTeamNotifyEnabled(int position);

    protected abstract String getTeamNum(int position);
}
