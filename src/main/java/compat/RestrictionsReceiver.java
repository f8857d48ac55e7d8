/*
 * Passes MainService's refresh event, sent as a local broadcast, on to the same UiThreadTask kind
 * that the activity's timer runs.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import agent.UiThreadTask;

import me.getscreen.agent.MainActivity;

/**
 * Receives the service's "DO-REFRESH" broadcast and refreshes the activity's view model at once,
 * without waiting for the timer.
 */
public final class RestrictionsReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public RestrictionsReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("DO-REFRESH".equals(intent.getAction())) {
            // Called directly instead of scheduled, so the refresh happens on this broadcast
            // rather than at the next tick; any other action is ignored.
            new UiThreadTask(0, activity).run();
        }
    }
}
