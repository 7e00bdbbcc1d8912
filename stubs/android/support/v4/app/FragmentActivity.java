/* Stand-in for the Android Support Library class android.support.v4.app.FragmentActivity: a framework Activity whose
 * support FragmentManager wraps the framework one, and which makes the support fragments that its layouts declare
 * with a fragment element (their framework host is added without a view, under FragmentManager.LAYOUT_TAG + id). */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        android.app.FragmentManager fm = getFragmentManager();
        if (fm.isStateSaved() || !fm.popBackStackImmediate())
            super.onBackPressed();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // A fragment element's class attribute and android:tag are ignored here; the real class
        // honours both.
        String className = "fragment".equals(name) ? attrs.getAttributeValue(ANDROID_NS, "name") : null;
        if (className == null || !isSupportFragment(className))
            return super.onCreateView(parent, name, context, attrs);

        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        String tag = FragmentManager.LAYOUT_TAG + id;
        android.app.FragmentManager fm = getFragmentManager();
        Fragment f = Fragment.of(fm.findFragmentByTag(tag));
        if (f == null) {
            f = Fragment.instantiate(className, null);
            fm.beginTransaction().add(f.mHost, tag).commitNow();
        }
        View v = f.createView(getLayoutInflater(), (ViewGroup) parent, null);
        v.setId(id);
        return v;
    }

    private static boolean isSupportFragment(String className) {
        try {
            return Fragment.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
