/*
 * An abstract activity that extends BaseActivity and adds no members of its own. It only gathers
 * the nine fragment listener interfaces, so any concrete main activity must supply every fragment
 * callback that the list, ranking, team and district screens call back into.
 */
package com.solbelix.tourneyview.activities;

import com.solbelix.tourneyview.fragments.DistrictListFragment;
import com.solbelix.tourneyview.fragments.DivisionListFragment;
import com.solbelix.tourneyview.fragments.DivisionWithRankListFragment;
import com.solbelix.tourneyview.fragments.EventListFragment;
import com.solbelix.tourneyview.fragments.FavoritesListFragment;
import com.solbelix.tourneyview.fragments.RankingListFragment;
import com.solbelix.tourneyview.fragments.SkillsRankingListFragment;
import com.solbelix.tourneyview.fragments.TeamAtDivisionFragment;
import com.solbelix.tourneyview.fragments.TeamListFragment;

/**
 * Any subclass must implement the callbacks of all nine interfaces besides BaseActivity's abstract
 * showDivision.
 */
abstract public class MainActivity extends BaseActivity implements
		DivisionListFragment.DivisionListFragmentListener,
		DivisionWithRankListFragment.DivisionWithRankListFragmentListener, EventListFragment.EventListFragmentListener,
		RankingListFragment.RankingListFragmentListener, SkillsRankingListFragment.SkillsRankingListFragmentListener,
		TeamListFragment.TeamListFragmentListener, TeamAtDivisionFragment.TeamAtDivisionFragmentListener,
		FavoritesListFragment.FavoritesListFragmentListener, DistrictListFragment.DistrictListFragmentListener {
}
