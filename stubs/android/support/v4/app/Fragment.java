/* Stand-in for the Android Support Library class android.support.v4.app.Fragment: the work is handed on to a
 * framework android.app.Fragment (Host) that the framework FragmentManager runs; the host keeps the support class
 * name and arguments in its own arguments so it can re-create this fragment after the activity is re-created. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String CLASS = "android:support:class";
    private static final String ARGS = "android:support:args";

    android.app.Fragment mHost;
    View mView;

    /**
     * Unlike the library's empty constructor, this one creates a framework host fragment and
     * stores this class's name in the host's arguments.
     */
    public Fragment() {
        mHost = newHost();
        Bundle b = new Bundle();
        b.putString(CLASS, getClass().getName());
        mHost.setArguments(b);
    }

    android.app.Fragment newHost() {
        return new Host(this);
    }

    interface Holder {
        Fragment fragment();
    }

    static Fragment of(android.app.Fragment f) {
        return f instanceof Holder ? ((Holder) f).fragment() : null;
    }

    static Fragment instantiate(String className, android.app.Fragment host) {
        try {
            Fragment f = (Fragment) Class.forName(className).getConstructor().newInstance();
            if (host != null)
                f.mHost = host;
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    static Fragment restore(android.app.Fragment host) {
        return instantiate(host.getArguments().getString(CLASS), host);
    }

    View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = onCreateView(inflater, container, savedInstanceState);
            if (mView != null)
                viewCreated();
        }
        return mView;
    }

    void viewCreated() {
    }

    /**
     * The library throws IllegalStateException when arguments are set on a fragment that is
     * already active with saved state; this stub has no such check and just stores the bundle
     * inside the host's arguments.
     */
    public void setArguments(Bundle args) {
        mHost.getArguments().putBundle(ARGS, args);
    }

    public final Bundle getArguments() {
        return mHost.getArguments().getBundle(ARGS);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) mHost.getActivity();
    }

    /**
     * Each call wraps the host's child manager in a new object, whereas the library returns the
     * same FragmentManager each time; getLoaderManager below does the same with a new
     * LoaderManager.
     */
    public FragmentManager getChildFragmentManager() {
        return new FragmentManager(mHost.getChildFragmentManager());
    }

    public LoaderManager getLoaderManager() {
        return new LoaderManager(mHost.getLoaderManager());
    }

    public final Resources getResources() {
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return mHost.getString(resId);
    }

    public final CharSequence getText(int resId) {
        return mHost.getText(resId);
    }

    public View getView() {
        return mView;
    }

    public final boolean isResumed() {
        return mHost.isResumed();
    }

    public void registerForContextMenu(View view) {
        mHost.registerForContextMenu(view);
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHost.setHasOptionsMenu(hasMenu);
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    public void onAttach(Context context) {
        onAttach(getActivity());
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().onCreateContextMenu(menu, v, menuInfo);
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /** The framework fragment that the framework FragmentManager runs; it forwards its calls to the support one. */
    public static class Host extends android.app.Fragment implements Holder {
        private Fragment mFragment;

        public Fragment fragment() {
            if (mFragment == null)
                mFragment = restore(this);
            return mFragment;
        }

        public Host() {
        }

        Host(Fragment f) {
            mFragment = f;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            fragment().onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment().onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment().createView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            fragment().onActivityCreated(savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment().onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            fragment().onSaveInstanceState(outState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            fragment().mView = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            fragment().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment().onDetach();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            fragment().onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            fragment().onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return fragment().onOptionsItemSelected(item);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            fragment().onCreateContextMenu(menu, v, menuInfo);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return fragment().onContextItemSelected(item);
        }
    }
}
