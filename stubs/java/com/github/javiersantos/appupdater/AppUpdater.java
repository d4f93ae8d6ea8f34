/*
 * Stand-in for AppUpdater (com.github.javiersantos.appupdater), an app-store update checker that
 * the registry does not serve: only the members this app calls. It answers that there is no update.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public void start() {
        Log.d("AppUpdater", "pas de mise a jour");
    }
}
