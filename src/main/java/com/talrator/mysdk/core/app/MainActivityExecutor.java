/*
 * Runs a task with the activity in the foreground: at once when there is one, otherwise as soon
 * as ForegroundActivityHolder takes the next activity.
 */
package com.talrator.mysdk.core.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public enum MainActivityExecutor {

    INSTANCE;

    private final List<Task> pendingTasks = new ArrayList<>();

    public interface Task {
        void execute(Activity activity);
    }

    public void executeInMainActivity(Task task) {
        Activity activity;
        synchronized (pendingTasks) {
            activity = ForegroundActivityHolder.INSTANCE.getActivity();
            if (activity == null) {
                pendingTasks.add(task);
                return;
            }
        }
        task.execute(activity);
    }

    void onActivityAvailable(Activity activity) {
        List<Task> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Task task : tasks) {
            task.execute(activity);
        }
    }
}
