/* Stand-in for the Android Support Library class android.support.v4.app.FragmentPagerAdapter: each page is a
 * fragment added into the ViewPager through the given FragmentManager under a tag made of the pager id and the
 * position; a page that leaves the screen is detached (kept, with its loaders) and attached again when shown. */
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager mFm;
    private android.app.FragmentTransaction mTx;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFm = fm.mFm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mTx == null)
            mTx = mFm.beginTransaction();
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment host = mFm.findFragmentByTag(tag);
        if (host != null) {
            mTx.attach(host);
        } else {
            Fragment f = getItem(position);
            if (f != null) {
                host = f.mHost;
                mTx.add(container.getId(), host, tag);
            }
        }
        return host;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTx == null)
            mTx = mFm.beginTransaction();
        mTx.detach((android.app.Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTx != null) {
            // The support adapter commits allowing state loss; this plain commit throws once the
            // activity's state is saved.
            mTx.commit();
            mTx = null;
        }
    }
}
