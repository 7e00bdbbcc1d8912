/* Stand-in for the Android Support Library class android.support.v4.app.FragmentManager: a thin wrapper over a
 * framework android.app.FragmentManager that holds the support fragments' framework hosts. */
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    /** Tag of the framework host of a support fragment declared by a layout's fragment element. */
    static final String LAYOUT_TAG = "android:support:layout:";

    final android.app.FragmentManager mFm;

    FragmentManager(android.app.FragmentManager fm) {
        mFm = fm;
    }

    public interface OnBackStackChangedListener extends android.app.FragmentManager.OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mFm.addOnBackStackChangedListener(listener);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mFm.beginTransaction());
    }

    /**
     * The real class finds layout fragments by id; here their hosts carry only a tag.
     */
    public Fragment findFragmentById(int id) {
        android.app.Fragment f = mFm.findFragmentById(id);
        return Fragment.of(f != null ? f : mFm.findFragmentByTag(LAYOUT_TAG + id));
    }

    public void popBackStack(String name, int flags) {
        mFm.popBackStack(name, flags);
    }

    public boolean popBackStackImmediate(String name, int flags) {
        return mFm.popBackStackImmediate(name, flags);
    }
}
