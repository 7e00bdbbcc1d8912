/* Stand-in for the Android Support Library class android.support.v4.app.ListFragment: a support Fragment whose
 * default view (built in code) holds a progress indicator and a list container with the ListView
 * (android.R.id.list) and its empty text (android.R.id.empty); a custom view needs only android.R.id.list. */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library's ListFragment, which starts with the progress indicator showing until an
 * adapter is set and then shows the list by itself, this stub starts with the list visible and the
 * progress hidden, and setListAdapter never changes which one is shown.
 */
public class ListFragment extends Fragment {
    private ListAdapter mAdapter;
    private ListView mList;
    private View mProgressContainer;
    private View mListContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);

        FrameLayout progress = new FrameLayout(context);
        progress.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout lists = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        lists.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setGravity(Gravity.CENTER);
        lists.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(lists, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mProgressContainer = progress;
        mListContainer = lists;
        return root;
    }

    @Override
    void viewCreated() {
        mList = (ListView) mView.findViewById(android.R.id.list);
        View empty = mView.findViewById(android.R.id.empty);
        if (empty != null)
            mList.setEmptyView(empty);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        if (mAdapter != null)
            mList.setAdapter(mAdapter);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public ListView getListView() {
        return mList;
    }

    public void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null && mView != null)
            mList.setAdapter(adapter);
    }

    public void setEmptyText(CharSequence text) {
        ((TextView) mList.getEmptyView()).setText(text);
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    private void setListShown(boolean shown, boolean animate) {
        if ((mListContainer.getVisibility() == View.VISIBLE) == shown)
            return;
        if (animate) {
            Context context = getActivity();
            mProgressContainer.startAnimation(AnimationUtils.loadAnimation(context,
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
            mListContainer.startAnimation(AnimationUtils.loadAnimation(context,
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        mProgressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        mListContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
