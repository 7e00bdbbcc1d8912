/* Stand-in for the Android Support Library class android.support.v4.content.Loader: a framework
 * android.content.AsyncTaskLoader, so the framework LoaderManager runs it; the project only subclasses
 * AsyncTaskLoader and uses Loader as a type. */
package android.support.v4.content;

import android.content.Context;

public abstract class Loader<D> extends android.content.AsyncTaskLoader<D> {
    public Loader(Context context) {
        super(context);
    }
}
