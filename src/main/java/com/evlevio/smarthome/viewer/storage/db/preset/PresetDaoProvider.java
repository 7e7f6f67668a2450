package com.evlevio.smarthome.viewer.storage.db.preset;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Hands out the one PresetDao of the process, created on the first call over the application
 * context of the context given then.
 */
public class PresetDaoProvider {
    private PresetDao dao;

    PresetDaoProvider() {
    }

    @NonNull
    public synchronized PresetDao get(@NonNull Context context) {
        if (dao == null) {
            // The application context outlives the Activity or Service that asks first.
            Context appContext = context.getApplicationContext();
            dao = new PresetDao(appContext != null ? appContext : context);
        }
        return dao;
    }
}
