/* Stand-in for the Android Support Library class android.support.v4.app.DialogFragment: a support Fragment whose
 * host is a framework android.app.DialogFragment that shows the dialog made by onCreateDialog. */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    @Override
    android.app.Fragment newHost() {
        return new DialogHost(this);
    }

    public void show(FragmentManager manager, String tag) {
        ((android.app.DialogFragment) mHost).show(manager.mFm, tag);
    }

    /**
     * The real class also passes getTheme(); this one uses the default theme.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** The framework dialog fragment that the framework FragmentManager runs. */
    public static class DialogHost extends android.app.DialogFragment implements Holder {
        private Fragment mFragment;

        public DialogHost() {
        }

        DialogHost(Fragment f) {
            mFragment = f;
        }

        public Fragment fragment() {
            if (mFragment == null)
                mFragment = restore(this);
            return mFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return ((DialogFragment) fragment()).onCreateDialog(savedInstanceState);
        }
    }
}
