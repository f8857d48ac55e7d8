/*
 * On the first status change it sees, starts a timer that runs UiThreadTask kind 3 for the
 * fragment at once and then every second.
 */
package app.screen;

import androidx.lifecycle.Observer;

import java.util.Timer;

import agent.UiThreadTask;

import me.getscreen.agent.ui.SessionsFragment;

/**
 * SessionsFragment's status observer: keeps the fragment's refreshTimer running, so the list
 * follows sessions as they start and stop.
 */
public final class SessionsRefreshObserver implements Observer {
    public final int kind;
    public final SessionsFragment fragment;

    public SessionsRefreshObserver(int kind, SessionsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object status) {
        // Later status changes find the timer already set and add nothing, so only one timer runs
        // per fragment until refreshTimer is cleared.
        if (fragment.refreshTimer == null) {
            fragment.refreshTimer = new Timer();
            fragment.refreshTimer.schedule(new UiThreadTask(3, fragment), 0, 1000);
        }
    }
}
