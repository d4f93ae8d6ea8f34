package com.obrinia.valdisere;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The host's process-start step, which Android takes and Robolectric doesn't: it names the process
 * after the package and creates each content provider that the app's manifest declares, before
 * any screen. Run from StubServer.start() once for each new application object.
 */
final class ProcessStart {

    private static Application started;

    private ProcessStart() {
    }

    static synchronized void run(Application app) {
        if (app == started) {
            return;
        }
        started = app;
        try {
            // WorkManager refuses to initialize twice and androidx.startup keeps what it started:
            // both hold the previous test's process in statics of the JVM
            clear(AppInitializer.class, "sInstance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            app.getApplicationInfo().processName = app.getPackageName();
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException("the app's process did not start", e);
        }
    }

    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
