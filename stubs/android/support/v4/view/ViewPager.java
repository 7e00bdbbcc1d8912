/* Stand-in for the Android Support Library class android.support.v4.view.ViewPager: shows one page of its adapter
 * at a time (no swiping; pages change through setCurrentItem). The page shown is brought up to date once the pager
 * is in a window, so setAdapter and setCurrentItem may be called before that. */
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the current page is instantiated here; the library's ViewPager also keeps the neighbouring
 * pages (offscreen limit one) and calls startUpdate first.
 */
public class ViewPager extends FrameLayout {
    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mShownObject;
    private int mShownItem;
    private boolean mPending;
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    private final Runnable mPopulate = new Runnable() {
        @Override
        public void run() {
            mPending = false;
            if (!isAttachedToWindow() || (mShownObject != null && mShownItem == mCurItem))
                return;
            if (mShownObject != null)
                mAdapter.destroyItem(ViewPager.this, mShownItem, mShownObject);
            mShownObject = mAdapter.instantiateItem(ViewPager.this, mCurItem);
            mShownItem = mCurItem;
            mAdapter.finishUpdate(ViewPager.this);
        }
    };

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        populate();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        if (item == mCurItem)
            return;
        // There is no clamping here: the library limits the item to 0..getCount()-1, while in this
        // stub any value reaches instantiateItem.
        mCurItem = item;
        for (OnPageChangeListener l : mListeners)
            l.onPageSelected(item);
        populate();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    private void populate() {
        if (!mPending && mAdapter != null) {
            mPending = true;
            post(mPopulate);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("item", mCurItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle b = (Bundle) state;
        super.onRestoreInstanceState(b.getParcelable("super"));
        setCurrentItem(b.getInt("item"));
    }
}
