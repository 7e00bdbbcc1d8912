/* Stand-in for the Android Support Library class android.support.v4.app.FragmentTransaction: a thin wrapper over a
 * framework android.app.FragmentTransaction, given the support fragments' framework hosts. */
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction mTx;

    FragmentTransaction(android.app.FragmentTransaction tx) {
        mTx = tx;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mTx.add(containerViewId, fragment.mHost);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mTx.replace(containerViewId, fragment.mHost);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mTx.addToBackStack(name);
        return this;
    }

    public int commit() {
        return mTx.commit();
    }
}
