/*
 * Reads the content providers declared in the app's manifest and creates each one under
 * Robolectric, so tests that call installProviders in their setup find them running before the app
 * starts.
 */
package co.jaldalio.chatapp;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The part of the Android host that Robolectric leaves out: starting the manifest's content providers. */
final class Host {

    private Host() {
    }

    static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        // The providers array is null when the package declares none, so there is nothing to
        // create.
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(provider.name);
            // Passing the manifest's ProviderInfo lets the provider register under the authority
            // the manifest gives it.
            Robolectric.buildContentProvider(type).create(provider);
        }
    }
}
