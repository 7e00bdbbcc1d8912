/* Stand-in for the Android Support Library class android.support.v4.app.LoaderManager: a thin wrapper over the
 * framework android.app.LoaderManager of one fragment; support Loaders are framework loaders (see Loader). */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

/**
 * Offers only initLoader and getLoader; the library's LoaderManager also has restartLoader and
 * destroyLoader.
 */
public class LoaderManager {
    private final android.app.LoaderManager mLm;

    LoaderManager(android.app.LoaderManager lm) {
        mLm = lm;
    }

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callback) {
        return (Loader<D>) mLm.initLoader(id, args, new android.app.LoaderManager.LoaderCallbacks<D>() {
            @Override
            public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
                return callback.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(android.content.Loader<D> loader, D data) {
                callback.onLoadFinished((Loader<D>) loader, data);
            }

            @Override
            public void onLoaderReset(android.content.Loader<D> loader) {
                callback.onLoaderReset((Loader<D>) loader);
            }
        });
    }

    public <D> Loader<D> getLoader(int id) {
        return (Loader<D>) mLm.<D>getLoader(id);
    }
}
