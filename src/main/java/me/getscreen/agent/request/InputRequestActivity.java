package me.getscreen.agent.request;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permissions.dialog.InputAccessibilityListener;

import kr.getscreen.agent.R;

/**
 * Asks to turn on the accessibility service that carries the viewer's input.
 */
public class InputRequestActivity extends AppCompatActivity {

    /** Ends the request; the main screen refreshes its warning. */
    public void sendInputResult() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DO-REFRESH"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.input_request_msg)
                .setPositiveButton(R.string.open_settings, new InputAccessibilityListener(this, 2))
                .setNegativeButton(R.string.cancel, new InputAccessibilityListener(this, 0))
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendInputResult();
    }
}
