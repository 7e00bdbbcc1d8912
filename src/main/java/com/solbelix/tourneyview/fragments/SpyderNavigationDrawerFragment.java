/*
 * Defines the navigation drawer's entries in display order: a header, four links, a separator,
 * then Settings.
 */
package com.solbelix.tourneyview.fragments;

import com.solbelix.tourneyview.R;

import java.util.ArrayList;
import java.util.List;

public class SpyderNavigationDrawerFragment extends NavigationDrawerFragment {
    @Override
    protected List<NavDrawerItem> getNavDrawerItemList() {
        List<NavDrawerItem> items = new ArrayList<NavDrawerItem>();

        // Header and separator rows are not links, so they use -1 as the id, no label and 0 for
        // the icon.
        items.add(new NavDrawerItem(TYPE_HEADER, -1, null, 0));

        // Each link pairs an ITEM_ id from the parent class with a label and a drawable. The list
        // order is the drawer order.
        items.add(new NavDrawerItem(TYPE_LINK, ITEM_FAVORITES, "Favorites", R.drawable.ic_nav_favorites));
        items.add(new NavDrawerItem(TYPE_LINK, ITEM_EVENTS, "Events", R.drawable.ic_nav_events));
        items.add(new NavDrawerItem(TYPE_LINK, ITEM_TEAMS, "Teams", R.drawable.ic_nav_teams));
        items.add(new NavDrawerItem(TYPE_LINK, ITEM_DISTRICTS, "Districts", R.drawable.ic_nav_districts));

        items.add(new NavDrawerItem(TYPE_SEPARATOR, -1, null, 0));

        items.add(new NavDrawerItem(TYPE_LINK, ITEM_SETTINGS, "Settings", R.drawable.ic_nav_settings));

        return items;
    }
}
