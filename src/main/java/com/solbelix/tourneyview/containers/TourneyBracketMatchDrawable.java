/*
 * Holds the drawing data for one bracket match: a background rectangle, red and blue alliance
 * string lists, a team count and a winning color. The constructor starts each list with a seed
 * label followed by one blank slot per team, then derives the team count from the list size.
 * Getters return the stored lists themselves, so edits made through them change this match.
 */
package com.solbelix.tourneyview.containers;

import android.graphics.RectF;

import java.util.ArrayList;

/** Container for storing and organizing the drawing data of a tournament bracket match **/
public class TourneyBracketMatchDrawable {

	private RectF mMatchBackground;
	private int mNumTeams;
	private ArrayList<String> mRedAllianceInfo;
	private ArrayList<String> mBlueAllianceInfo;
	private int mWinningColor;
	public TourneyBracketMatchDrawable(int redSeedNum, int blueSeedNum, int numTeams, RectF matchBackground) {
		ArrayList<String> red = new ArrayList<String>(); 
		ArrayList<String> blue = new ArrayList<String>(); 
		// A seed of 0 gives an empty label; seed 3 gives "3".
		red.add( (redSeedNum == 0) ? "" : Integer.toString(redSeedNum) );
		blue.add( (blueSeedNum == 0) ? "" : Integer.toString(blueSeedNum) );
		for(int i=0; i<numTeams; ++i){
			red.add("");
			blue.add("");
		}
		this.setRedAllianceInfo(red);
		this.setBlueAllianceInfo(blue);
		// Subtracts the seed entry, so numTeams 2 builds lists of 3 and stores 2; a negative
		// numTeams skips the loop and stores 0.
		this.setNumTeams( red.size()-1);
		this.setMatchBackground(matchBackground);
		// Starts as opaque white in Android's ARGB int format.
		this.setWinningColor( 0xFFFFFFFF );
	}
	public RectF getMatchBackground() {
		return mMatchBackground;
	}
	public void setMatchBackground(RectF mMatchBackground) {
		this.mMatchBackground = mMatchBackground;
	}
	public int getNumTeams() {
		return mNumTeams;
	}
	public void setNumTeams(int mNumTeams) {
		this.mNumTeams = mNumTeams;
	}
	public ArrayList<String> getRedAllianceInfo() {
		return mRedAllianceInfo;
	}
	public void setRedAllianceInfo(ArrayList<String> mRedAllianceInfo) {
		this.mRedAllianceInfo = mRedAllianceInfo;
	}
	public ArrayList<String> getBlueAllianceInfo() {
		return mBlueAllianceInfo;
	}
	public void setBlueAllianceInfo(ArrayList<String> mBlueAllianceInfo) {
		this.mBlueAllianceInfo = mBlueAllianceInfo;
	}
	public int getWinningColor() {
		return mWinningColor;
	}
	public void setWinningColor(int mWinningColor) {
		this.mWinningColor = mWinningColor;
	}
}
