/*
 * Lets the user re-sort a nested ranking list with a spinner. onCreate must run first, because it
 * reads the event and division codes from the arguments that onCreateView then passes to the
 * subclass's getRankingListFragment. onCreateView fills the spinner from the sort-order string
 * array and adds the child list only when the child fragment manager does not already hold one.
 * onActivityCreated attaches the spinner listener, which turns a spinner position into a
 * RankOrderBy_t and hands it to the child through setOrderBy.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solbelix.tourneyview.Constants;
import com.solbelix.tourneyview.R;
import com.solbelix.tourneyview.Utilities;
import com.solbelix.tourneyview.data.TourneyData;

//**********************************************************************
public abstract class TeamStatsFragment extends Fragment {

	private static final String CLASSTAG = TeamStatsFragment.class.getSimpleName();

	private String mEventCode = null;
	private String mDivisionCode = null;
	// handle spinner
	protected class SpinnerOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// The child can be missing if its add transaction has not run yet, and then the
			// selection is dropped.
			RankingListFragment f = (RankingListFragment) getChildFragmentManager()
					.findFragmentById(R.id.team_stats_fragment);
			// Positions outside 0 to 4 keep this RANK default.
			TourneyData.RankOrderBy_t orderBy = TourneyData.RankOrderBy_t.RANK;
			if (f != null) {
				// The spinner adapter is built from R.array.team_stats_sort_order, so these
				// position checks must follow that array's entry order; for example, the third
				// entry (pos 2) sorts by OPR.
				if (pos == 0) {
					orderBy = TourneyData.RankOrderBy_t.TEAM_NUMBER;
				} else if (pos == 1) {
					orderBy = TourneyData.RankOrderBy_t.RANK;
				} else if (pos == 2) {
					orderBy = TourneyData.RankOrderBy_t.OPR;
				} else if (pos == 3) {
					orderBy = TourneyData.RankOrderBy_t.DPR;
				} else if (pos == 4) {
					orderBy = TourneyData.RankOrderBy_t.CCWM;
				}
				f.setOrderBy(orderBy);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		RelativeLayout v = (RelativeLayout) inflater.inflate(
				R.layout.team_stats, container, false);

		// setup spinner
		Spinner spinner = (Spinner) v.findViewById(R.id.team_stats_spinner);

		// Create an ArrayAdapter using the string array and a default
		// spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity().getBaseContext(), R.array.team_stats_sort_order,
				R.layout.team_stats_spinner_list);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(R.layout.team_stats_spinner);

		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// Make sure nested fragments aren't recreated on screen rotation
		FragmentManager fm = getChildFragmentManager();
		// The child fragment manager restores its fragments after a configuration change, so
		// creating a new child on every call would stack a duplicate list in the same container.
		RankingListFragment fragment = (RankingListFragment) fm
				.findFragmentById(R.id.team_stats_fragment);
		if (fragment == null) {
			// TEAM_NUMBER is the same order as spinner position 0, which is the spinner's initial
			// selection.
			fragment = getRankingListFragment(mEventCode, mDivisionCode,
					RankingListFragment.InfoType_t.STATS, TourneyData.RankOrderBy_t.TEAM_NUMBER);
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.add(R.id.team_stats_fragment, fragment).commit();
		}

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// Grab any arguments
		Bundle args = getArguments();
		if (args != null) {
			mEventCode = args.getString(Constants.KEY_EVENT_CODE);
			mDivisionCode = args.getString(Constants.KEY_DIVISION_CODE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The codes are saved under the same keys that onCreate reads from the arguments.
		outState.putString(Constants.KEY_EVENT_CODE, mEventCode);
		outState.putString(Constants.KEY_DIVISION_CODE, mDivisionCode);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Spinner spinner = (Spinner) getView().findViewById(
				R.id.team_stats_spinner);
		spinner.setOnItemSelectedListener(new SpinnerOnItemSelectedListener());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.team_stats, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for other items lets the host activity or other fragments handle them.
		boolean retValue = false;

		switch (item.getItemId()) {
		case R.id.team_stats_help:
			Utilities.showHelpDialog(this.getActivity(), R.raw.stats_help,
					getString(R.string.stats_help_title));
			
			retValue = true;

			break;
		}

		return retValue;
	}

	protected abstract RankingListFragment getRankingListFragment(
			String eventCode, String divisionCode,
			RankingListFragment.InfoType_t infoType, TourneyData.RankOrderBy_t orderBy);

}
