package com.torrelia.care.viewer.feedback;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.torrelia.grouping.data.DeviceRepository;

/**
 * View model of the log-sending screen, built by AppViewModelFactory with the shared device
 * repository (the devices a log can be sent for).
 */
public class SendLogViewModel extends AndroidViewModel {
    private final DeviceRepository repository;

    public SendLogViewModel(@NonNull Application application, DeviceRepository repository) {
        super(application);
        this.repository = repository;
    }
}
