/*
 * Adds nothing to DivisionListFragment; all behavior is inherited.
 */
package com.solbelix.tourneyview.fragments;

public class SpyderDivisionListFragment extends DivisionListFragment
{
}
