/* Stand-in for the Android Support Library class android.support.v4.view.PagerAdapter: supplies the pages of a
 * ViewPager (the project uses it only through FragmentPagerAdapter). */
package android.support.v4.view;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Abstract here; the support class gives an empty default.
     */
    public abstract void finishUpdate(ViewGroup container);
}
