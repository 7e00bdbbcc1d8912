/*
 * Base class for a navigation drawer whose rows come from the subclass through
 * getNavDrawerItemList, read once in onCreateView. onAttach requires the hosting activity to
 * implement NavigationDrawerListener. The activity must also call setUp with the drawer layout and
 * toolbar. Only link rows can be clicked: a click checks the row, passes the item to the listener
 * and closes the drawer if setUp has run. setDrawerItemHighlighted finds rows by item id rather
 * than by position.
 */
package com.solbelix.tourneyview.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.tourneyview.R;

import java.util.List;

/**
 * Base class for the navigation drawer.
 */
public abstract class NavigationDrawerFragment extends Fragment {
    private static final String CLASSTAG = NavigationDrawerFragment.class.getSimpleName();

    /**
     * Row types; the adapter uses these values directly as view types, so getViewTypeCount returns
     * 3 to cover them.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_SEPARATOR = 2;
    
    /**
     * Item ids that are stored in NavDrawerItem.id and matched by setDrawerItemHighlighted;
     * getNavDrawerItem in MatchListFragment returns ITEM_EVENTS.
     */
    public static final int ITEM_FAVORITES = 0;
    public static final int ITEM_EVENTS = 1;
    public static final int ITEM_TEAMS = 2;
    public static final int ITEM_DISTRICTS = 3;
    public static final int ITEM_SETTINGS = 4;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private NavigationDrawerListener mListener;
    
    private NavDrawerAdapter mNavDrawerAdapter;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mContainerView;
    private ActionBarDrawerToggle mDrawerToggle;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = (ListView) v.findViewById(R.id.drawer_list);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Non-link rows are already disabled through isEnabled, and this check also
                // ignores any click that reaches them.
                if (mNavDrawerAdapter.isLink(position)) {
                    selectItem(position);
                }
            }
        });

        mNavDrawerAdapter = new NavDrawerAdapter(getActivity(), getNavDrawerItemList());
        mDrawerListView.setAdapter(mNavDrawerAdapter);
        
        return v;
    }
    
    protected abstract List<NavDrawerItem> getNavDrawerItemList();
    
    /**
     * fragmentId names the drawer's container view in the activity, which closeDrawer needs; until
     * this runs, selectItem leaves the drawer open.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, 
                R.string.drawer_open, R.string.drawer_close
        ) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // getActivity() returns null once the fragment is detached, so the menu refresh is
                // skipped then.
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
            
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        };
        
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        // Calls syncState after the drawer layout's pending work runs, so the toggle icon matches
        // the drawer's restored open state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }
    
    /**
     * Calls the listener directly, so this must run while the fragment is attached.
     */
    private void selectItem(int position) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        
        NavDrawerItem item = (NavDrawerItem) mNavDrawerAdapter.getItem(position); 
        mListener.navigationDrawerItemClicked(item);

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mContainerView);
        }
    }

    public void setDrawerItemHighlighted(int itemId) {
        if (mDrawerListView != null) {
            // Compares ids rather than positions, so every row with a matching id gets checked.
            for (int i = 0; i < mNavDrawerAdapter.getCount(); i++) {
                if (itemId == mNavDrawerAdapter.getItemId(i)) {
                    mDrawerListView.setItemChecked(i, true);
                }
            }
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails early, so selectItem can use the listener without a null check.
        if (!(activity instanceof NavigationDrawerListener)) {
            throw new IllegalStateException("Activities hosting a NavigationDrawerFragment must "
                    + "implement NavigationDrawerListener");
        }
        mListener = (NavigationDrawerListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    private class NavDrawerAdapter extends BaseAdapter {
        private List<NavDrawerItem> mItems;
        private LayoutInflater mInflater;
    
        public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
            mItems = items;
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getItemViewType(int position) {
            // The item's type doubles as the view type and must be 0, 1 or 2.
            return mItems.get(position).type;
        }
        
        @Override
        public int getViewTypeCount() {
            return 3;
        }
        
        @Override
        public int getCount() {
            return mItems.size();
        }
    
        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }
    
        public boolean isLink(int position) {
            return (mItems.get(position).type == TYPE_LINK);
        }
        
        @Override
        public boolean isEnabled(int position) {
            // Headers and separators are not clickable, which also keeps them from being checked.
            return isLink(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }
    
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final int type = getItemViewType(position);
            
            ItemViewHolder holder;
            NavDrawerItem item = (NavDrawerItem) getItem(position);            
            
            switch (type) {
                // Header and separator rows bind no item data, so a recycled view is returned as
                // is.
                case TYPE_HEADER:
                    if (view == null) {
                        view = mInflater.inflate(R.layout.nav_drawer_header, null);
                    }
                    break;
                case TYPE_LINK:
                    if (view == null) {
                        holder = new ItemViewHolder();
                        view = mInflater.inflate(R.layout.nav_drawer_item, null);
                        holder.icon = (ImageView) view.findViewById(R.id.icon);
                        holder.label = (TextView) view.findViewById(R.id.title);
                        view.setTag(holder);
                    } else {
                        holder = (ItemViewHolder) view.getTag();
                    }

                    // Link rows are the only ones that read the item's icon and label.
                    holder.icon.setImageResource(item.iconId);
                    holder.label.setText(item.label);
                    
                    break;
                case TYPE_SEPARATOR:
                    if (view == null) {
                        view = mInflater.inflate(R.layout.nav_drawer_separator, null);
                    }
                    break;
            }
            
            return view; 
        }

        private class ItemViewHolder {
            ImageView icon;
            TextView label;
        }
        
    }


    /**
     * Holds a row's type, id, label and icon resource; it is an inner class, so subclasses create
     * it through the fragment.
     */
    public class NavDrawerItem {
        public int type;
        public int id;
        public String label;
        public int iconId;

        public NavDrawerItem(int type, int id, String label, int iconId) {
            this.type = type;
            this.id = id;
            this.label = label;
            this.iconId = iconId;
        }
    }

    
    public interface NavigationDrawerListener {
        void navigationDrawerItemClicked(NavDrawerItem item);
    }
}
