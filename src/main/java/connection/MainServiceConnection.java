/*
 * Stores the bound service in the activity and sets its bound flag, which every screen checks
 * before reaching the agent.
 */
package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Timer;

import agent.ServiceBinder;
import agent.UiThreadTask;

import me.getscreen.agent.MainActivity;

/**
 * MainActivity's link to MainService. Once bound, the activity's refreshTimer keeps its view model
 * in step with the agent every second.
 */
public final class MainServiceConnection implements ServiceConnection {
    public final int kind;
    public final MainActivity activity;

    public MainServiceConnection(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The service is assigned before bound is raised, so code that sees bound as true also
        // finds service set.
        activity.service = ((ServiceBinder) binder).service;
        activity.bound = true;
        // A reconnect reuses the running timer instead of starting a second one; the first tick
        // runs at once.
        if (activity.refreshTimer == null) {
            activity.refreshTimer = new Timer();
            activity.refreshTimer.schedule(new UiThreadTask(0, activity), 0, 1000);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag drops; the timer keeps firing, and UiThreadRefresh skips its work while
        // bound is false.
        activity.bound = false;
    }
}
