package com.solbelix.tourneyview.fragments;

import com.solbelix.tourneyview.containers.DivisionWithRank;

public class SpyderDivisionWithRankListFragment extends DivisionWithRankListFragment 
{
	protected String getRankString(DivisionWithRank div) 
	{
		// Shows tiebreak1 as RPs and tiebreak3 as Auto, for example "Rank 3 of 40, RPs: 12 Auto:
		// 5".
		return "Rank " + div.rank.rank + " of " + div.numTeams + ", RPs: " + div.rank.tiebreak1 +
				" Auto: " + div.rank.tiebreak3;
	}

}
