/*
 * Shows favorite events and favorite teams together in one list. Two loaders deliver events and
 * teams to a private BaseAdapter, which rebuilds a flat index of section headers and rows each
 * time either set arrives. Tapping a row hands navigation to the host activity through
 * FavoritesListFragmentListener. Long-pressing opens a context menu that adds or removes favorites
 * through the manager classes and, for teams, registers or unregisters score notices behind a
 * progress dialog that mRegistrationHandler dismisses. mTourneyData is created in onCreate and
 * must exist before onActivityCreated starts the loaders, and onAttach throws unless the host
 * activity implements the listener interface.
 */
package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.FavoriteEventsManager;
import com.solbelix.tourneyview.FavoriteTeamsManager;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Event;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.containers.TeamListData;
import com.solbelix.tourneyview.data.GeneralPrefs;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.EventsWithDivisionsLoader;
import com.solbelix.tourneyview.data.loaders.TeamsLoader;
import com.solbelix.tourneyview.gcm.GCMServerUtilities;
import com.solbelix.tourneyview.interfaces.TourneyViewFragment;
import com.solbelix.tourneyview.update.UpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists the favorite events and teams.
 */
public abstract class FavoritesListFragment extends ListFragment implements TourneyViewFragment {
  private static final String CLASSTAG = FavoritesListFragment.class.getSimpleName();

  public static final String KEY_SHOW_WEEK_SEPARATORS = "ShowWeekSeparators";
  public static final String KEY_CHAMPIONSHIP_WEEK_NUM = "ChampionshipWeekNum";

  /**
   * Holds the host activity, cast in onAttach; row taps call it to open an event, a division or a
   * team.
   */
  protected FavoritesListFragmentListener mCallback;

  /**
   * Created in onActivityCreated; the click handlers, both loader listeners and isUpdateAllowed
   * all read it, so they rely on that step having run.
   */
  private FavoritesListAdapter mFavoritesAdapter;
  /**
   * Each loader gets its own id so LoaderManager keeps both apart; the events id is also used
   * later to make the events loader reload.
   */
  private static final int EVENTS_LOADER_NUMBER = 0;
  private static final int TEAMS_LOADER_NUMBER = 1;

  /**
   * Passed into both loaders' constructors; created in onCreate and set back to null in onDestroy.
   */
  private TourneyData mTourneyData = null;

  private EventsLoaderListener mEventsLoaderListener = new EventsLoaderListener();
  private TeamsLoaderListener mTeamsLoaderListener = new TeamsLoaderListener();

  /**
   * Tags every context item this fragment adds; onContextItemSelected compares against it and
   * leaves items with another group id to the superclass.
   */
  private int mContextMenuGroupId = TourneyViewAppBase.getContextMenuGroupId();
  /**
   * The add and remove ids serve both events and teams; the type of the long-pressed row decides
   * which manager acts on them.
   */
  private static final int MENU_FAVORITES_ADD = Menu.NONE + 0;
  private static final int MENU_FAVORITES_REMOVE = Menu.NONE + 1;
  private final int MENU_REGISTER_NOTICES = Menu.NONE + 2;
  private final int MENU_UNREGISTER_NOTICES = Menu.NONE + 3;
  /**
   * Keeps the most recent registration dialog so mRegistrationHandler can dismiss it when the
   * server reply arrives.
   */
  private ProgressDialog mProgDialog = null;

  public enum Filter_t {
    NONE,
    FAVORITE,
    CURRENT
  }

  public FavoritesListFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created here rather than in onActivityCreated because the loaders started there pass it
    // straight to their constructors.
    mTourneyData = new TourneyData(getActivity());
  }

  /*******
   * Init UI items and load data
   *******/
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setEmptyText(getText(R.string.favoritesListEmpty));

    ListView listView = getListView();
    listView.setFastScrollEnabled(true);

    mFavoritesAdapter = new FavoritesListAdapter(getActivity());
    setListAdapter(mFavoritesAdapter);
    // Shows the loading indicator until the first loader finishes; each onLoadFinished turns the
    // list back on.
    setListShown(false);

    // Create the loaders for events and teams and kick them off.
    getLoaderManager().initLoader(EVENTS_LOADER_NUMBER, null, mEventsLoaderListener);
    // If a loader with this id already exists, for example after a configuration change,
    // initLoader reuses it and delivers its last result instead of loading again.
    getLoaderManager().initLoader(TEAMS_LOADER_NUMBER, null, mTeamsLoaderListener);

     // Register for context menus
     registerForContextMenu(listView);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails fast with a clearer message when the host activity cannot receive the navigation
      // callbacks.
      mCallback = (FavoritesListFragmentListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement FavoritesListFragmentListener");
    }
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    mTourneyData = null;
  }

  /*******
   * Selected an item from list
   *******/
  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // Header rows are neither events nor teams, so a tap on a header does nothing.
    if(mFavoritesAdapter.isItemEvent(position))
    {
      Event e = mFavoritesAdapter.getEventItem(position);

      // An event with exactly one division skips the event screen and opens that division
      // directly.
      if(e.divisions.size() == 1)
      {
        mCallback.showDivision(e.code, e.divisions.get(0).code);
      }
      else mCallback.showEvent(e.code);
    }
    else if(mFavoritesAdapter.isItemTeam(position))
    {
      mCallback.showTeamInfo(mFavoritesAdapter.getTeamItem(position).number);
    }
  }

  /*******
   * Context menu to add and remove from favorites
   *******/
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The cast works because the ListView registered itself in onActivityCreated, and a ListView
    // supplies AdapterContextMenuInfo.
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

    if(mFavoritesAdapter.isItemEvent(info.position))
    {
      Event e = mFavoritesAdapter.getEventItem(info.position);

      menu.setHeaderTitle(e.getName());
      if(e.favorite) {
        menu.add(mContextMenuGroupId, MENU_FAVORITES_REMOVE, Menu.NONE, "Remove from favorites");
      }
      else {
        menu.add(mContextMenuGroupId, MENU_FAVORITES_ADD, Menu.NONE, "Add to favorites");
      }
    }
    else if(mFavoritesAdapter.isItemTeam(info.position))
    {
      Team t = mFavoritesAdapter.getTeamItem(info.position);

      menu.setHeaderTitle("Team: " + t.number);
      // A team counts as removable if it is a favorite or has notices, so a team that only has
      // notices is offered "Remove", not "Add".
      if(!t.favorite && !t.notify) {
        menu.add(mContextMenuGroupId, MENU_FAVORITES_ADD, Menu.NONE, "Add to favorites");
      }
      else {
        menu.add(mContextMenuGroupId, MENU_FAVORITES_REMOVE, Menu.NONE, "Remove from favorites");
      }
      // The notice items appear only when the app reports C2DM support; the remove or add label
      // follows t.notify.
      if(TourneyViewAppBase.isC2dmSupported())
      {
        if(t.notify) {
          menu.add(mContextMenuGroupId, MENU_UNREGISTER_NOTICES, Menu.NONE, "Remove score notices");
        }
        else {
          menu.add(mContextMenuGroupId, MENU_REGISTER_NOTICES, Menu.NONE, "Add score notices");
        }
      }
    }
  }

  /*******
   * Selected an item from context menu
   *******/
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    item.getMenuInfo();

    // Other fragments in the same activity can receive this callback, so items from another group
    // go to the superclass untouched.
    if (item.getGroupId() != mContextMenuGroupId) {
      return super.onContextItemSelected(item);
    }

    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

    if(mFavoritesAdapter.isItemEvent(info.position))
    {
      Event e = mFavoritesAdapter.getEventItem(info.position);
      FavoriteEventsManager favEvents = new FavoriteEventsManager((TourneyViewAppBase)getActivity().getApplication());

      switch (item.getItemId()) {
        case MENU_FAVORITES_ADD:
          // After changing the stored favorites, onContentChanged makes the events loader load
          // again, and its onLoadFinished replaces the event rows.
          favEvents.addFavorite(e.code);
          
          // Refresh whole list
          getLoaderManager().getLoader(EVENTS_LOADER_NUMBER).onContentChanged();

          return true;
        case MENU_FAVORITES_REMOVE:
          favEvents.removeFavorite(e.code);
          
          // Refresh whole list
          getLoaderManager().getLoader(EVENTS_LOADER_NUMBER).onContentChanged();

          return true;
      }
    }
    else if(mFavoritesAdapter.isItemTeam(info.position))
    {
      Team t = mFavoritesAdapter.getTeamItem(info.position);
        TourneyViewAppBase app = (TourneyViewAppBase)getActivity().getApplication();
      FavoriteTeamsManager favTeams = new FavoriteTeamsManager(app);

      switch (item.getItemId()) {
        case MENU_FAVORITES_ADD:
          favTeams.AddFavorite(t.number);

          return true;
        case MENU_FAVORITES_REMOVE:
          favTeams.RemoveFavorite(t.number);
          // Removing a team that also has notices unregisters those notices too, which shows the
          // "Unregistering" dialog.
          if(t.notify) UnregisterTeamNotifications(t.number);

          return true;
        case MENU_REGISTER_NOTICES:
            GeneralPrefs generalPrefs = new GeneralPrefs(getActivity());
            // Notices can be added only after device registration. Adding notices also marks the
            // team as a favorite, which keeps the context menu's removable rule true.
            if(generalPrefs.isC2dmRegistered()) {
                favTeams.AddFavorite(t.number);
                RegisterTeamNotifications(t.number);
            }
          
            else {
              Toast.makeText(getActivity(), "Your device is not registered for score push notifications. Go to " +
                  "the 'Settings' page found in the menu of the main screen.", Toast.LENGTH_LONG).show();
            }

          return true;
        case MENU_UNREGISTER_NOTICES:
            // generalPrefs is declared in the previous case and stays in scope across the whole
            // switch, but it has no value here, so it must be assigned again.
            generalPrefs = new GeneralPrefs(getActivity());
            if(generalPrefs.isC2dmRegistered()) {
                UnregisterTeamNotifications(t.number);
            }
            else {
                Toast.makeText(getActivity(), "Your device is not registered for score push notifications. Go to " +
                    "the 'Settings' page found in the menu of the main screen.", Toast.LENGTH_LONG).show();
            }

          return true;
      }
    }
    // Reached when the long-pressed row is a header or the item id matches no case above.
    return super.onContextItemSelected(item);
  }

 
  /**
   * The manager returns the text shown in the dialog and later reports the result to
   * mRegistrationHandler, which closes the dialog.
   */
  private void RegisterTeamNotifications(String teamNum) {
      FavoriteTeamsManager favTeams = new FavoriteTeamsManager((TourneyViewAppBase)getActivity().getApplication());

      String msg = favTeams.AddNotifyTeam(teamNum, mRegistrationHandler);
      mProgDialog = ProgressDialog.show(getActivity(), "Registering", msg);
  }

  private void UnregisterTeamNotifications(String teamNum) {
      FavoriteTeamsManager favTeams = new FavoriteTeamsManager((TourneyViewAppBase)getActivity().getApplication());

      String msg = favTeams.RemoveNotifyTeam(teamNum, mRegistrationHandler);
      mProgDialog = ProgressDialog.show(getActivity(), "Unregistering", msg);
  }

  /**
   * Created together with the fragment and tied to the looper of the thread that builds it. It
   * always dismisses any open dialog, and only STATUS_FAIL also shows a toast; any other result
   * closes the dialog without a message.
   */
  private Handler mRegistrationHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          if(mProgDialog != null) mProgDialog.dismiss();

          if(msg.what == GCMServerUtilities.STATUS_FAIL) {
              Toast.makeText(getActivity(), "Unable to connect to server. Please try again later.",
                      Toast.LENGTH_LONG).show();
          }

      }
  };

  @Override
  public UpdateService.UpdateRequest getUpdateRequest() {
    // Always asks for the favorite-events update type; only the type argument is set and the rest
    // are null or zero.
    return new UpdateService.UpdateRequest(UpdateService.UpdateType_t.FAVORITE_EVENTS, null, null, 0, null, 0L);
  }

  @Override
  public boolean isUpdateAllowed() {
    // Headers count as rows, so any non-empty section gives a count of at least two. An empty list
    // returns false.
    return mFavoritesAdapter.getCount() > 0 ? true : false;
  }

  @Override
  public String getTitle() {
    // Stays empty when no arguments were set; if the bundle lacks the key, getString returns null
    // instead.
    String title = "";
    Bundle args = getArguments();
    if (args != null) {
      title = args.getString(Constants.KEY_FRAGMENT_TITLE);
    }
    return title;
  }

  @Override
  public int getNavDrawerItem() {
    return NavigationDrawerFragment.ITEM_FAVORITES;
  }

  /**
   * This class is responsible for listening to loading complete callback for the List of Events Loader.
   * The onLoadFinished of this class gets the callback when a new List of Events has finished loading.
   */
  private class EventsLoaderListener implements LoaderManager.LoaderCallbacks<List<Event>> {
    @Override
    public Loader<List<Event>> onCreateLoader(int id, Bundle args)
    {
      // Builds the events loader on the shared mTourneyData; the constructor arguments are passed
      // as given.
      return new EventsWithDivisionsLoader(getActivity(), mTourneyData, 0, null, true, false, 0, false);
    }

    @Override
    public void onLoadFinished(Loader<List<Event>> loader, List<Event> events) {
      // setData rebuilds the combined index, so the event rows appear next to whatever team rows
      // are already loaded.
      mFavoritesAdapter.setData(events);

      // The list fades in only while the fragment is resumed; otherwise it switches without
      // animation, for example when results arrive before the fragment is shown.
      if(isResumed()) {
        setListShown(true);
      } else {
        setListShownNoAnimation(true);
      }
      // Asks the activity to rebuild its options menu now that the number of rows may have
      // changed.
      getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<List<Event>> loader) {
      // Passing null makes the adapter empty the event section, which also removes the "Events"
      // header.
      mFavoritesAdapter.setData((List<Event>)null);
    }
  }

  /**
   * This class is responsible for listening to loading complete callback for the Teams Loader.
   * The onLoadFinished of this class gets the callback when a new team list has finished loading.
   */
  private class TeamsLoaderListener implements LoaderManager.LoaderCallbacks<TeamListData> {
    @Override
    public Loader<TeamListData> onCreateLoader(int id, Bundle args)
    {
      return new TeamsLoader(getActivity(), mTourneyData, null, null, 0, 0, true, false, false, 0);
    }

    @Override
    public void onLoadFinished(Loader<TeamListData> loader, TeamListData teams) {
      // Replaces only the team section; the event section keeps its current data.
      mFavoritesAdapter.setData(teams);

      if(isResumed()) {
        setListShown(true);
      } else {
        setListShownNoAnimation(true);
      }
      getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<TeamListData> loader) {
      // Empties the team section and its header. The cast picks the TeamListData overload, because
      // a bare null would be ambiguous between the two.
      mFavoritesAdapter.setData((TeamListData)null);
    }
  }

  /**
   * This interface provides the callback methods for this fragment
   */
  public interface FavoritesListFragmentListener {
    void showEvent(String eventCode);
    void showDivision(String eventCode, String divisionCode);
    void showTeamInfo(String teamNum);
  }

  /**
   * This class is responsible for converting Event data and Team data
   * into views that are returned to the list view for display.
   */
  private class FavoritesListAdapter extends BaseAdapter {
    /**
     * The view types run from 0 to 3 without gaps, as BaseAdapter requires types to lie between
     * zero and getViewTypeCount() minus one.
     */
    private static final int TYPE_EVENT_HEADER = 0;
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_TEAM_HEADER = 2;
    private static final int TYPE_TEAM = 3;
    private static final int TYPE_MAX_COUNT = TYPE_TEAM + 1;

    /**
     * Flat index behind the ListView. Each entry pairs a row type with an index into mEvents or
     * mTeamList. For two events and one team it holds [event header, event 0, event 1, team
     * header, team 0], so the count is 5.
     */
    private List<ListItem> mCombinedList = new ArrayList<ListItem>();
    private List<Event> mEvents = new ArrayList<Event>();
    private TeamListData mTeamList = new TeamListData();
    private LayoutInflater mInflater;
    private ColorFilter mColorFilterFavorite;
    private ColorFilter mColorFilterNotify;

    private class ListItem {
      public int type;
      /**
       * Points into mEvents or mTeamList depending on type; header entries store 0, and nothing
       * reads it for them.
       */
      public int index;

      public ListItem(int t, int i)
      {
        type = t;
        index = i;
      }
    }

    public FavoritesListAdapter(Context context) {
      // Starts with an empty index, since both data sets begin empty.
      createCombinedList();

      // A multiply color of 0xFF000000 zeroes the drawable's RGB, and the add color then supplies
      // it. Every pixel takes the flat resource color while keeping its own alpha.
      mColorFilterFavorite = new LightingColorFilter(0xFF000000, getResources().getColor(R.color.goldBox));
      mColorFilterNotify = new LightingColorFilter(0xFF000000, getResources().getColor(R.color.greenBox));

      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void createCombinedList()
    {
      mCombinedList.clear();

      // A section and its header are added only when it has items, so an empty section leaves no
      // header behind.
      if(mEvents != null && mEvents.size() > 0)
      {
        mCombinedList.add(new ListItem(TYPE_EVENT_HEADER, 0));
        for(int x = 0; x < mEvents.size(); x++)
        {
          mCombinedList.add(new ListItem(TYPE_EVENT, x));
        }
      }
      if(mTeamList != null && mTeamList.size() > 0)
      {
        mCombinedList.add(new ListItem(TYPE_TEAM_HEADER, 0));
        for(int x = 0; x < mTeamList.size(); x++)
        {
          mCombinedList.add(new ListItem(TYPE_TEAM, x));
        }
      }
    }

    /**
     * Keeps the list it is given, not a copy, and null is replaced by an empty list so the rest of
     * the adapter never sees null.
     */
    public void setData(List<Event> events) {
      if (events != null) {
        mEvents = events;
      } else {
        mEvents = new ArrayList<Event>();
      }
      notifyDataSetChanged();
    }

    public void setData(TeamListData teamList) {
      if (teamList != null) {
        mTeamList = teamList;
      } else {
        mTeamList = new TeamListData();
      }
      notifyDataSetChanged();
    }

    /**
     * Rebuilds the index before the ListView is told to redraw. Any change to mEvents or mTeamList
     * must go through this call, or positions will point at stale rows.
     */
    @Override
    public void notifyDataSetChanged()
    {
      createCombinedList();
      super.notifyDataSetChanged();
    }

    public boolean isItemEvent(int position) {
      // Header positions return false here and in isItemTeam, which is how the fragment skips
      // headers.
      return getItemViewType(position) == TYPE_EVENT;
    }
    public boolean isItemTeam(int position) {
      return getItemViewType(position) == TYPE_TEAM;
    }
    public Event getEventItem(int position) {
      ListItem i = mCombinedList.get(position);
      // Returns null for any row that is not an event, so callers check isItemEvent first.
      return (i.type == TYPE_EVENT) ? mEvents.get(i.index) : null;
    }
    public Team getTeamItem(int position) {
      ListItem i = mCombinedList.get(position);
      return (i.type == TYPE_TEAM) ? mTeamList.get(i.index) : null;
    }

    @Override
    public int getItemViewType(int position) {
      return mCombinedList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
      return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
      return mCombinedList.size();
    }

    @Override
    public Object getItem(int position) {
      return mCombinedList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The row position is used as the id, so ids change whenever the index is rebuilt.
      return position;
    }

    //----------------------------------------------------------------------------

    private class HeaderViewHolder
    {
      TextView text;
    }

    private class EventViewHolder
    {
      TextView name;
      TextView dates;
      TextView location;
      TextView numTeams;
      ImageView coloredLine;
    }

    private class TeamViewHolder
    {
      TextView teamNumber = null;
      TextView teamName = null;
      TextView info1 = null;
      TextView info2 = null;
      TextView rank = null;
      TextView record = null;
      ImageView favoriteLine = null;
    }

    //----------------------------------------------------------------------------

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v;
      HeaderViewHolder headerHolder = null;
      EventViewHolder eventHolder = null;
      TeamViewHolder teamHolder = null;

      // Because getItemViewType and getViewTypeCount are overridden, the ListView only hands back
      // a recycled convertView of the same type, so the tag cast below matches the layout.
      final int type = getItemViewType(position);
      switch(type) {
        case TYPE_EVENT_HEADER:
        case TYPE_TEAM_HEADER:
          if (convertView == null) {
            v = mInflater.inflate(R.layout.list_item_favorites_separator, null);

            headerHolder = new HeaderViewHolder();
            headerHolder.text = (TextView) v.findViewById(R.id.text);
            // The white text color is set only when the view is first inflated; recycled header
            // views keep it.
            headerHolder.text.setTextColor(getResources().getColor(R.color.white));

            v.setTag(headerHolder);
          } else {
            v = convertView;
            headerHolder = (HeaderViewHolder) v.getTag();
          }

          // Both section headers share one layout and differ only in their text, which is set
          // again on every bind.
          if(type == TYPE_EVENT_HEADER) headerHolder.text.setText("Events");
          else headerHolder.text.setText("Teams");

          break;
        case TYPE_EVENT:
          Event event = mEvents.get(mCombinedList.get(position).index);

          if(convertView == null) {
            v = mInflater.inflate(R.layout.list_item_event, null);

            eventHolder = new EventViewHolder();
            eventHolder.name = (TextView)v.findViewById(R.id.event_list_item_name);
            eventHolder.location = (TextView)v.findViewById(R.id.event_list_item_location);
            eventHolder.dates = (TextView)v.findViewById(R.id.event_list_item_dates);
            eventHolder.numTeams = (TextView)v.findViewById(R.id.event_list_item_num_teams);
            eventHolder.coloredLine = (ImageView)v.findViewById(R.id.event_list_item_line);

            v.setTag(eventHolder);
          }
          else {
            v = convertView;

            eventHolder = (EventViewHolder)v.getTag();
          }

          // Set proper text values
          eventHolder.name.setText(event.getName());
          eventHolder.location.setText(event.location);
          String startDate = event.startDate;
          String endDate = event.endDate;
          // Identical start and end strings show once; otherwise they are joined, so "A" and "B"
          // become "A - B".
          if(startDate.equals(endDate)) eventHolder.dates.setText(startDate);
          else eventHolder.dates.setText(startDate + " - " + endDate);
          // The team count shows only for single-division events with a positive count. Otherwise
          // it is hidden with GONE, which also clears a count left over from a recycled view.
          if(event.divisions.size() == 1 && event.divisions.get(0).numTeams > 0) {
            eventHolder.numTeams.setVisibility(View.VISIBLE);
            eventHolder.numTeams.setText(event.divisions.get(0).numTeams + " Teams");
          }
          else eventHolder.numTeams.setVisibility(View.GONE);
          // INVISIBLE hides the colored line in this list but keeps its space, so event rows line
          // up.
          eventHolder.coloredLine.setVisibility(View.INVISIBLE);

          break;
        case TYPE_TEAM:
          Team team = mTeamList.get(mCombinedList.get(position).index);

          if (convertView == null) {
            teamHolder = new TeamViewHolder();

            v = mInflater.inflate(R.layout.list_item_team, null);

            teamHolder.teamNumber = (TextView) v.findViewById(R.id.team_list_item_team_number);
            teamHolder.teamName = (TextView) v.findViewById(R.id.team_list_item_team_name);
            teamHolder.favoriteLine = (ImageView) v.findViewById(R.id.team_list_item_favorite_line);
            teamHolder.info1 = (TextView) v.findViewById(R.id.team_list_item_info_1);
            teamHolder.info2 = (TextView) v.findViewById(R.id.team_list_item_info_2);
            teamHolder.rank = (TextView) v.findViewById(R.id.team_list_item_rank);
            teamHolder.record = (TextView) v.findViewById(R.id.team_list_item_record);

            v.setTag(teamHolder);
          } else {
            v = convertView;

            teamHolder = (TeamViewHolder) v.getTag();
          }

          // Set proper text values
          teamHolder.teamNumber.setText(team.number);
          teamHolder.teamName.setText(((TourneyViewAppBase)getActivity().getApplication()).getChezified(team));
          // This list shows only number, name and location, so the other team fields are hidden on
          // every bind.
          teamHolder.info2.setVisibility(View.GONE);
          teamHolder.rank.setVisibility(View.GONE);
          teamHolder.record.setVisibility(View.GONE);
          teamHolder.info1.setText(team.getLocationString());

          // Notices take priority: a team that has notices and is also a favorite gets the green
          // filter, not the gold one.
          if(team.notify) {
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views that share the same drawable resource.
            teamHolder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterNotify);
            teamHolder.favoriteLine.setVisibility(View.VISIBLE);
          }
          else if(team.favorite) {
            teamHolder.favoriteLine.getDrawable().mutate().setColorFilter(mColorFilterFavorite);
            teamHolder.favoriteLine.setVisibility(View.VISIBLE);
          }
          else {
            // Hidden on rows that are neither, which clears a tint left over from a recycled
            // favorite row.
            teamHolder.favoriteLine.setVisibility(View.INVISIBLE);
          }

          break;

        // No row type reaches this branch, since createCombinedList only adds the four types
        // handled above.
        default: v = convertView;
      }

      return v;
    }
  }
}
