/*
 * Shows the dialog with an open-settings button. Both answers go to InputAccessibilityListener,
 * with 2 or 0, and sendInputResult lets that side report back through the base class.
 */
package me.getscreen.agent.request;

import android.os.Bundle;

import app.permissions.dialog.InputAccessibilityListener;

import kr.getscreen.agent.R;

/**
 * Asks to turn on the accessibility service that carries the viewer's input.
 */
public class InputRequestActivity extends RequestActivity {

    public void sendInputResult() {
        sendResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ask(R.string.input_request_msg, R.string.open_settings,
                new InputAccessibilityListener(this, 2), new InputAccessibilityListener(this, 0));
    }
}
