/*
 * Shows a two-button dialog whose answers go to DialogActionListener with 1 or 0, or closes at
 * once when shouldRequest is false.
 */
package me.getscreen.agent.request;

import android.os.Bundle;

import app.permissions.dialog.DialogActionListener;

import kr.getscreen.agent.R;

/**
 * Asks to exempt the app from battery optimization. It shows only when shouldRequest was set by
 * the one who started it, and stays until the battery screen returns.
 */
public class BatteryRequestActivity extends RequestActivity {

    /**
     * Static, so it must be set before the activity starts. The tests show the positive answer
     * setting it back to false.
     */
    public static boolean shouldRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldRequest) {
            finish();
            // Returning right after finish keeps ask from opening a dialog on an activity that is
            // already closing.
            return;
        }
        ask(R.string.battery_request_msg, R.string.allow,
                new DialogActionListener(1, this), new DialogActionListener(0, this));
    }
}
