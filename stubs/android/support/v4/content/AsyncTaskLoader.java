/* Stand-in for the Android Support Library class android.support.v4.content.AsyncTaskLoader: the framework
 * android.content.AsyncTaskLoader, by way of the support Loader. */
package android.support.v4.content;

import android.content.Context;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    public AsyncTaskLoader(Context context) {
        super(context);
    }
}
