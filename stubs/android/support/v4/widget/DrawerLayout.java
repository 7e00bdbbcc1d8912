/* Stand-in for the Android Support Library class android.support.v4.widget.DrawerLayout: a FrameLayout
 * whose child with android:layout_gravity="start" is the drawer, shown over the content while open and
 * hidden while closed (no sliding). */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener mListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /** gravity: Gravity.START. */
    public void openDrawer(int gravity) {
        setDrawerOpen(findDrawer(gravity), true);
    }

    /** gravity: Gravity.START. */
    public void closeDrawer(int gravity) {
        setDrawerOpen(findDrawer(gravity), false);
    }

    public void closeDrawer(View drawerView) {
        setDrawerOpen(drawerView, false);
    }

    /** gravity: Gravity.START. */
    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child, Gravity.START)) {
            child.setVisibility(GONE);
        }
    }

    private static boolean isDrawer(View child, int gravity) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        return (g & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == gravity;
    }

    /**
     * Returns null when no child matches, and openDrawer then does nothing, whereas the library
     * throws IllegalArgumentException. A drawer with gravity left is not found here, since only
     * the relative START bits match.
     */
    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i), gravity)) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setDrawerOpen(View drawer, boolean open) {
        if (drawer == null || (drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (mListener != null) {
            if (open) {
                mListener.onDrawerOpened(drawer);
            } else {
                mListener.onDrawerClosed(drawer);
            }
        }
    }
}
