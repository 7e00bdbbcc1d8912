package com.solbelix.tourneyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.containers.Award;
import com.solbelix.tourneyview.data.TourneyData;
import com.solbelix.tourneyview.data.loaders.AwardsLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the awards for the event, division and team named in the fragment arguments; any of the
 * three may be null when the argument was not set.
 */
public abstract class AwardsListFragment extends ListFragment
	implements LoaderManager.LoaderCallbacks<List<Award>>
{
	private static final String CLASSTAG = AwardsListFragment.class.getSimpleName();

	private static final int LOADER_NUMBER = 0;

	private AwardsListAdapter mAwardsAdapter;
	private TourneyData mTourneyData = null;

	private String mEventCode = null;
	private String mDivisionCode = null;
	private String mTeamNum = null;

	public AwardsListFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mTourneyData = new TourneyData(getActivity());

		// Get arguments that were set to determine which awards to display in the list
		Bundle args = getArguments();
		if (args != null) {
			// Argument keys must match those written by whoever creates the fragment; a missing
			// key leaves the field null and it is passed to the loader as null.
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
			mTeamNum = args.getString(Constants.KEY_TEAM_NUM);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		ListView listView = getListView();
		setEmptyText(getText(R.string.awardsListEmpty));
		listView.setFastScrollEnabled(true);

		// Create an empty adapter we will use to display the loaded data.
		mAwardsAdapter = new AwardsListAdapter(getActivity());
		setListAdapter(mAwardsAdapter);

		// Start out with a progress indicator.
		setListShown(false);

		// Prepare the loader.  Either re-connect with an existing one,
		// or start a new one.
		getLoaderManager().initLoader(LOADER_NUMBER, null, this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mTourneyData = null;
	}

	@Override
	public Loader<List<Award>> onCreateLoader(int id, Bundle args)
	{
		// Reads mTourneyData, so the loader must be created after onCreate has set it; onDestroy
		// clears it to null.
		return new AwardsLoader(getActivity(), mTourneyData, mEventCode, mDivisionCode, mTeamNum);
	}

	@Override
	public void onLoadFinished(Loader<List<Award>> loader, List<Award> data)
	{
		// A null result from the loader is turned into an empty list by setData, so the empty text
		// is shown rather than a crash.
		mAwardsAdapter.setData(data);

		// The loader is finished, so show the list.  setListShown is used rather than
		// setting the progress indicator visibility directly because it controls how the
		// ListView is transitioned from the progress indicator state to showing the data.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Award>> loader)
	{
		// Clear the data Adapter
		mAwardsAdapter.setData(null);
	}

	private class AwardsListAdapter extends BaseAdapter
	{
		private List<Award> mAwards = new ArrayList<Award>();
		private LayoutInflater mInflater;

		public AwardsListAdapter(Context context)
		{
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The given list is kept as is, not copied, so the caller must not change it afterwards.
		 */
		public void setData(List<Award> awards) {
			if (awards != null) {
				mAwards = awards;
			} else {
				mAwards = new ArrayList<Award>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mAwards.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mAwards.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder;
			// Reused rows still hold the winner views added last time, so they are cleared before
			// binding; without that, winners from earlier awards would pile up in the row.
			if (convertView == null) {
				holder = new ViewHolder();
				// Creates a new view for this item in the list.
				convertView = mInflater.inflate(R.layout.list_item_award, null);
				holder.awardName = (TextView)convertView.findViewById(R.id.award_name);
				holder.awardWinners = (LinearLayout)convertView.findViewById(R.id.award_winners);
				convertView.setTag(holder);
			} else {
				// Get the holder with the view.
				holder = (ViewHolder)convertView.getTag();
				// Remove all children
				holder.awardWinners.removeAllViews();
			}

			// Bind the data efficiently with the holder.
			Award currentAward = mAwards.get(position);

			holder.awardName.setText(currentAward.awardName);
			for (Award.Winner winner : currentAward.winners) {
				// Creates a new view for each winner and put into award_winners Layout
				View award_winner_list_item = mInflater.inflate(R.layout.list_item_award_winner, null);

				// With a person named, line 1 is the person and line 2 is the team name, but only
				// when a team number is present. Without a person, line 1 is "Team " plus the
				// number, e.g. "Team 1234".
				String line1 = null;
				String line2 = null;
				if (winner.person != null && !winner.person.isEmpty()) {
					line1 = winner.person;
					if (winner.teamNum != null && !winner.teamNum.isEmpty()) {
						line2 = winner.teamName;
					}
				} else {
					line1 = "Team " + winner.teamNum;
					line2 = winner.teamName;
				}

				TextView winnerLine1 = (TextView)award_winner_list_item.findViewById(R.id.winner_line_1);
				winnerLine1.setText(line1);
				TextView winnerLine2 = (TextView)award_winner_list_item.findViewById(R.id.winner_line_2);
				if (line2 != null) {
					winnerLine2.setText(line2);
				} else {
					// Each winner view is newly inflated, so hiding line 2 here never leaks into
					// another winner.
					winnerLine2.setVisibility(View.GONE);
				}

				holder.awardWinners.addView(award_winner_list_item);
			}

			return convertView;
		}

		private class ViewHolder
		{
			TextView awardName;
			LinearLayout awardWinners;
		}
	}
}
