/* Stand-in for the Android Support Library class android.support.v7.app.AppCompatActivity: a
 * FragmentActivity whose support action bar is the framework one (use a framework NoActionBar theme). */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
