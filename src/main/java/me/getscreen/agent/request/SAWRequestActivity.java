/*
 * Shows the dialog. Allow and Cancel both go to OverlayPermissionListener, with 1 and 0, and any
 * screen started for a result reports back through the base class.
 */
package me.getscreen.agent.request;

import android.os.Bundle;

import app.permissions.dialog.OverlayPermissionListener;

import kr.getscreen.agent.R;

/**
 * Asks for the permission to show over other apps (system alert window).
 */
public class SAWRequestActivity extends RequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ask(R.string.saw_request_msg, R.string.allow,
                new OverlayPermissionListener(this, 1), new OverlayPermissionListener(this, 0));
    }
}
