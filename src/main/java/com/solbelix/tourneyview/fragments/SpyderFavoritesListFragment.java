package com.solbelix.tourneyview.fragments;

import android.os.Bundle;

/**
 * Favorites screen; only supplies the title argument to the base class.
 */
public class SpyderFavoritesListFragment extends FavoritesListFragment {
    private static final String CLASSTAG = SpyderFavoritesListFragment.class.getSimpleName();

    public static SpyderFavoritesListFragment newInstance(String fragmentTitle) {
        SpyderFavoritesListFragment fragment = new SpyderFavoritesListFragment();

        // Supply arguments
        Bundle args = new Bundle();
        args.putString("FragmentTitle", fragmentTitle);
        fragment.setArguments(args);

        return fragment;
    }
}
