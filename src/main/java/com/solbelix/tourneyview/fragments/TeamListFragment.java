package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.TourneyViewAppBase;
import com.solbelix.tourneyview.containers.Division;
import com.solbelix.tourneyview.containers.Rank;
import com.solbelix.tourneyview.containers.SkillsRank;
import com.solbelix.tourneyview.containers.Team;
import com.solbelix.tourneyview.containers.TeamListData;
import com.solbelix.tourneyview.data.loaders.TeamsLoader;

/**
 * The fragment that displays a team list. Optionally, can restrict teams in
 * list to one from an event/division.
 */
public abstract class TeamListFragment extends RegisterTeamsListFragmentBase
		implements
		LoaderManager.LoaderCallbacks<TeamListData> {
	private static final String CLASSTAG = TeamListFragment.class
			.getSimpleName();
	private static final int LOADER_NUMBER = 0;

	public interface TeamListFragmentListener {
		void showTeamInfo(String teamNum);

		void showTeamAtDivision(String eventCode, String divisionCode,
				String teamNum);

		void onTeamListStatusUpdated();
	}

	// Container Activity must implement TeamListFragmentListener
	protected TeamListFragmentListener mCallback;
	private TeamListAdapter mTeamAdapter;
	private Division mDivision;

	// Values used to specify the team list fragment
	private String mEventCode = null;
	private String mDivisionCode = null;
	private int mMinTeamNum = 0;
	private int mMaxTeamNum = 0;
	private boolean mFavoritesOnly = false;
	private boolean mCurrentOnly = false;
	private int mWeekNum = 0;
	private boolean mShowSkillsResults = false;

	public enum Filter_t {
		NONE, FAVORITE, CURRENT
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
			mMinTeamNum = args.getInt(Constants.KEY_MIN_TEAM_NUM);
			mMaxTeamNum = args.getInt(Constants.KEY_MAX_TEAM_NUM);
			mWeekNum = args.getInt(Constants.KEY_WEEK_NUM);
			mShowSkillsResults = args
					.getBoolean(Constants.KEY_SHOW_SKILLS_RESULTS);
		}

		// Filter flags come from saved state rather than arguments, so a filter chosen by the user
		// survives recreation.
		if (savedInstanceState != null) {
			mFavoritesOnly = savedInstanceState
					.getBoolean(Constants.KEY_SHOW_FAVORITE_ONLY);
			mCurrentOnly = savedInstanceState
					.getBoolean(Constants.KEY_SHOW_CURRENT_ONLY);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(Constants.KEY_SHOW_FAVORITE_ONLY, mFavoritesOnly);
		outState.putBoolean(Constants.KEY_SHOW_CURRENT_ONLY, mCurrentOnly);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Get the list view
		ListView listView = this.getListView();

		// Set empty list text
		setEmptyText(getText(R.string.teamListEmpty));

		// Set fast scroll enabled
		listView.setFastScrollEnabled(true);

		// Gives the division used later for the record category; getView reads mDivision.category
		// whenever ranks are shown.
		mDivision = mTourneyData.getDivisionByCodes(mEventCode,
				mDivisionCode);

		boolean showRank = false;
		// Ranks are shown for a single division, the current filter or a week list; a full list
		// with no filter hides them.
		if ((mEventCode != null && mDivisionCode != null) || mCurrentOnly
				|| (mWeekNum != 0)) {
			showRank = true;
		}

		// Display division name if in favorites or current mode
		boolean showDivisionName = false;
		if (mCurrentOnly || mWeekNum != 0) {
			showDivisionName = true;
		}

		mTeamAdapter = new TeamListAdapter(getActivity().getBaseContext(),
				showRank, showDivisionName);

		setListAdapter(mTeamAdapter);

		// Set list shown to false so we can change the empty text in case it
		// appears before the data loader finishes the first load
		setListShown(false);

		// Prepare the data loader
		getLoaderManager().initLoader(LOADER_NUMBER, null, this);

		// Register for context menu
		registerForContextMenu(listView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; a failed cast is thrown again with a
			// clearer message.
			mCallback = (TeamListFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement TeamListFragmentListener");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set member variable with created references to null
		mTourneyData = null;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// A full list opens the general team info; a division list opens the team within that
		// division, and skills lists do nothing on click.
		if (isFullTeamList()) {
			// For a team list containing all the teams, call showTeamInfo
			// passing in team number
			mCallback.showTeamInfo(mTeamAdapter.getTeam(position).number);
		} else {
			if (!mShowSkillsResults)
				// For a team list based on division/event pass in DivisionCode
				mCallback.showTeamAtDivision(mEventCode, mDivisionCode,
						mTeamAdapter.getTeam(position).number);
		}
	}

	@Override
	public Loader<TeamListData> onCreateLoader(int id, Bundle args) {
		// Create data loader
		return new TeamsLoader(getActivity(), mTourneyData, mEventCode,
				mDivisionCode, mMinTeamNum, mMaxTeamNum, mFavoritesOnly,
				mCurrentOnly, mShowSkillsResults, mWeekNum);
	}

	@Override
	public void onLoadFinished(Loader<TeamListData> loader, TeamListData teams) {
		mTeamAdapter.setData(teams);
		// Showing the list animates only while resumed; before that it appears at once.
		if (isResumed())
			setListShown(true);
		else
			setListShownNoAnimation(true);
	}

	@Override
	public void onLoaderReset(Loader<TeamListData> loader) {
		// Clear list adapter data
		mTeamAdapter.setData(null);

	}

	@Override
	protected boolean isTeamFavorite(int position) {
		return mTeamAdapter.getTeam(position).favorite;
	}

	@Override
	protected boolean isTeamNotifyEnabled(int position) {
		return mTeamAdapter.getTeam(position).notify;
	}

	@Override
	protected String getTeamNum(int position) {
		return mTeamAdapter.getTeam(position).number;
	}

	/**
	 * Set the filter. Filters should be mutually exclusive. Can specify NONE
	 * for filter to clear any set filter.
	 * 
	 * @param filter
	 *            Filter to apply
	 */
	public void setFilter(Filter_t filter) {

		// Both flags are cleared first so that only one filter is ever on, and NONE leaves both
		// off.
		mFavoritesOnly = false;
		mCurrentOnly = false;

		if (filter == Filter_t.FAVORITE) {
			mFavoritesOnly = true;
		} else if (filter == Filter_t.CURRENT) {
			mCurrentOnly = true;
		}

		// Only show ranks if filtering on current events
		mTeamAdapter.setShowRank(mCurrentOnly);
		mTeamAdapter.setShowDivisionName(mCurrentOnly);

		// Hands the new filter to the loader and marks its content as changed so it reloads with it
		// and passes the result to onLoadFinished.
		TeamsLoader loader = (TeamsLoader) getLoaderManager().<TeamListData>getLoader(LOADER_NUMBER);
		loader.setFavoritesOnly(mFavoritesOnly);
		loader.setCurrentOnly(mCurrentOnly);
		loader.onContentChanged();
	}

	/**
	 * Check if the fragment should display the full team list.
	 * 
	 * @return True if the fragment is a full team list
	 */
	protected boolean isFullTeamList() {
		// A list is treated as full unless both event and division codes are set; either one alone
		// still counts as full.
		return (mEventCode == null || mDivisionCode == null);
	}

	/**
	 * Team list adapter class for the team list view.
	 */
	private class TeamListAdapter extends BaseAdapter {

		/**
		 * Starts with an empty list, so getCount is 0 before the first load and after a reset.
		 */
		private TeamListData mTeamList = new TeamListData();
		private LayoutInflater mInflater;
		private boolean mShowRank;
		private ColorFilter mColorFilterFavorite;
		private ColorFilter mColorFilterNotify;
		private boolean mShowDivisionName;

		// Constructor
		public TeamListAdapter(Context context, boolean showRank,
				boolean showDivisionName) {
			super();
			mShowRank = showRank;
			mShowDivisionName = showDivisionName;

			// Multiplying by zero and adding the color gives a solid gold tint whatever the
			// drawable's own colors are.
			mColorFilterFavorite = new LightingColorFilter(0xFF000000,
					getResources().getColor(R.color.goldBox));

			mColorFilterNotify = new LightingColorFilter(0xFF000000,
					getResources().getColor(R.color.greenBox));

			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Place new data in array adapter and redisplay data
		 * 
		 * @param teamList
		 *            TeamList object to use
		 */
		public void setData(TeamListData teamList) {
			if (teamList != null) {
				mTeamList = teamList;
			} else {
				// A null list is replaced with an empty one, so getCount and getView never see
				// null.
				mTeamList = new TeamListData();
			}

			notifyDataSetChanged();
		}

		/**
		 * Set whether the adapter should display the rank column
		 * 
		 * @param showRank
		 *            True to show the rank column
		 */
		public void setShowRank(boolean showRank) {
			mShowRank = showRank;
		}

		/**
		 * Set whether the adapter should display the division column
		 * 
		 * @param showDivisionName
		 *            True to show the division column
		 */
		public void setShowDivisionName(boolean showDivisionName) {
			mShowDivisionName = showDivisionName;
		}

		@Override
		public int getCount() {
			return mTeamList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTeamList.get(position);
		}

		public Team getTeam(int position) {
			return mTeamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// First let's verify the convertView is not null
			if (convertView == null) {
				// This a new view we inflate the new layout
				// Now we can fill the layout with the right values
				holder = new ViewHolder();
				// Rows are recycled, so every branch below must set each field's visibility and
				// text, or a reused row would keep values from another team.
				convertView = mInflater.inflate(R.layout.list_item_team, null);
				holder.teamNumber = (TextView) convertView
						.findViewById(R.id.team_list_item_team_number);
				holder.teamName = (TextView) convertView
						.findViewById(R.id.team_list_item_team_name);
				holder.favoriteLine = (ImageView) convertView
						.findViewById(R.id.team_list_item_favorite_line);
				holder.info1 = (TextView) convertView
						.findViewById(R.id.team_list_item_info_1);
				holder.info2 = (TextView) convertView
						.findViewById(R.id.team_list_item_info_2);
				holder.rank = (TextView) convertView
						.findViewById(R.id.team_list_item_rank);
				holder.record = (TextView) convertView
						.findViewById(R.id.team_list_item_record);

				convertView.setTag(holder);
			} else {
				// The view has already been inflated we just need to update the
				// text on the views
				holder = (ViewHolder) convertView.getTag();
			}

			Team team = mTeamList.get(position);

			// Set views respective text
			holder.teamNumber.setText(team.number);
			holder.teamName
					.setText(((TourneyViewAppBase) TeamListFragment.this
							.getActivity().getApplication())
							.getChezified(team));

			if (mShowSkillsResults) {
				holder.info2.setVisibility(View.VISIBLE);

				// Skills results use the info fields, so rank and record are
				// hidden
				holder.rank.setVisibility(View.GONE);
				holder.record.setVisibility(View.GONE);
				holder.info1.setText(getSkillsRankString1(team.robotSkillsRank));
				holder.info2.setText(getSkillsRankString2(team.robotSkillsRank));
			} else {
				if (mShowRank) {
					holder.info2.setVisibility(View.GONE);

					// Rank 0 counts as unranked, so the rank and record fields are hidden for it.
					if (team.rank != null && team.rank.rank != 0) {
						holder.rank.setVisibility(View.VISIBLE);
						holder.record.setVisibility(View.VISIBLE);

						holder.rank.setText(getRankString(team.rank));
						holder.record.setText(getRecordString(team.rank,
								mDivision.category));
					} else {
						// Hide the rank and record fields if the team has no
						// rank
						holder.rank.setVisibility(View.GONE);
						holder.record.setVisibility(View.GONE);
					}
				} else {
					holder.info2.setVisibility(View.GONE);
					holder.rank.setVisibility(View.GONE);
					holder.record.setVisibility(View.GONE);
				}

				if (mShowDivisionName) {
					// The division name comes from the rank; a team without a rank shows an empty
					// label.
					if (team.rank != null) {
						holder.info1.setText(team.rank.divisionName);
					} else {
						holder.info1.setText("");
					}
				} else {
					holder.info1.setText(team.getLocationString());
				}
			}

			// favorite line
			if (team.notify) {
				holder.favoriteLine.getDrawable().mutate().setColorFilter(
						mColorFilterNotify);
				holder.favoriteLine.setVisibility(View.VISIBLE);
			} else if (team.favorite) {
				holder.favoriteLine.getDrawable().mutate().setColorFilter(
						mColorFilterFavorite);
				holder.favoriteLine.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the space for the line, so rows stay aligned.
				holder.favoriteLine.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		// This is the ViewHolder design pattern. This pattern involves creating
		// a private class that holds references to the views we want to update
		// and then getting those views rather than always calling
		// findViewById(). The benefit of this design pattern is that
		// findViewById() is only called when the view is inflated, not every
		// time getView is called.
		private class ViewHolder {
			TextView teamNumber = null;
			TextView teamName = null;
			TextView info1 = null;
			TextView info2 = null;
			TextView rank = null;
			TextView record = null;
			ImageView favoriteLine = null;
		}

	}

	/**
	 * Returns the rank string based on the rank.
	 * 
	 * @param rank
	 *            rank containing a valid rank number
	 * @return String containing rank as a string
	 */
	abstract protected String getRankString(Rank rank);

	/**
	 * Returns the string to display the team record.
	 * 
	 * @param rank
	 *            rank containing the team record
	 * @param category
	 *            category of the division
	 * @return String containing the record
	 */
	abstract protected String getRecordString(Rank rank, int category);

	/**
	 * Returns the first string to display for the team's skills rank.
	 * 
	 * @param skill
	 *            skills rank of the team
	 */
	abstract protected String getSkillsRankString1(SkillsRank skill);

	/**
	 * Returns the second string to display for the team's skills rank.
	 * 
	 * @param skill
	 *            skills rank of the team
	 */
	abstract protected String getSkillsRankString2(SkillsRank skill);

}
