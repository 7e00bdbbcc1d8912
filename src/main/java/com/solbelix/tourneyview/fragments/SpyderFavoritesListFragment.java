/*
 * Builds a FavoritesListFragment subclass whose only argument is its title, stored in a Bundle
 * under Constants.KEY_FRAGMENT_TITLE and attached with setArguments right after construction.
 */
package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

import com.solbelix.tourneyview.Constants;

public class SpyderFavoritesListFragment extends FavoritesListFragment {
    private static final String CLASSTAG = SpyderFavoritesListFragment.class.getSimpleName();

    public static SpyderFavoritesListFragment newInstance(String fragmentTitle) {
        SpyderFavoritesListFragment fragment = new SpyderFavoritesListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString(Constants.KEY_FRAGMENT_TITLE, fragmentTitle);
        fragment.setArguments(args);

        return fragment;
    }
}
