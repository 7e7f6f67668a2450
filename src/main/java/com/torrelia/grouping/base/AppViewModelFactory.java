/*
 * Builds this module's view models through one shared factory that holds the Application and the
 * DeviceRepository and passes both to each view model it creates. getInstance creates the factory
 * once, using double-checked locking on the class; clearInstance drops it so the next getInstance
 * builds a fresh one. relaunchTopActivity separately uses the stored Application to bring this
 * app's top activities back to the front.
 */
package com.torrelia.grouping.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.torrelia.care.viewer.feedback.SendLogViewModel;
import com.torrelia.grouping.ui.GroupVideoViewModel;
import com.torrelia.grouping.ui.add_grouping.AddGroupingViewModel;

import com.torrelia.grouping.data.DeviceRepository;

import java.util.List;

public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @SuppressLint("StaticFieldLeak")
    private static volatile AppViewModelFactory instance;

    private final Application application;
    private final DeviceRepository repository;

    private AppViewModelFactory(Application application, DeviceRepository repository) {
        this.application = application;
        this.repository = repository;
    }

    /**
     * The application from the first call is kept. Arguments passed on later calls are ignored
     * until clearInstance runs.
     */
    public static AppViewModelFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (AppViewModelFactory.class) {
                if (instance == null) {
                    instance = new AppViewModelFactory(application, DeviceRepository.getInstance());
                }
            }
        }
        return instance;
    }

    public void relaunchTopActivity() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads at most 20 running tasks. Each task whose top activity belongs to this package
        // gets its own launch intent, so two matching tasks lead to two startActivity calls.
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(20);
        for (int i = 0; i < appTask.size(); i++) {
            if (application.getPackageName().equals(appTask.get(i).topActivity.getPackageName())) {
                System.out.println("后台" + appTask.get(i).topActivity.getClassName());
                String className = appTask.get(i).topActivity.getClassName();
                Intent intent_new = new Intent();
                intent_new.setAction("android.intent.action.MAIN");
                intent_new.addCategory("android.intent.category.LAUNCHER");
                try {
                    intent_new.setComponent(new ComponentName(application, Class.forName(className)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // NEW_TASK is needed because the start comes from the Application context, not
                // from an Activity. REORDER_TO_FRONT brings an existing instance of that activity
                // forward instead of stacking a new one.
                intent_new.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                application.startActivity(intent_new);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when modelClass is the listed class or one of its supertypes,
        // and the first branch that matches wins. For example, asking for ViewModel itself returns
        // an AddGroupingViewModel.
        if (modelClass.isAssignableFrom(AddGroupingViewModel.class)) {
            return (T) new AddGroupingViewModel(application, repository);
        } else if (modelClass.isAssignableFrom(GroupVideoViewModel.class)) {
            return (T) new GroupVideoViewModel(application, repository);
        } else if (modelClass.isAssignableFrom(SendLogViewModel.class)) {
            return (T) new SendLogViewModel(application, repository);
        }
        // Any class not matched above fails here rather than being built with a no-argument
        // constructor.
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }

    @VisibleForTesting
    public static void clearInstance() {
        instance = null;
    }
}
