package me.getscreen.agent.request;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permissions.dialog.OverlayPermissionListener;

import kr.getscreen.agent.R;

/**
 * Asks for the permission to show over other apps (system alert window).
 */
public class SAWRequestActivity extends AppCompatActivity {

    /** Ends the request; the main screen refreshes its warning. */
    public void sendResult() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DO-REFRESH"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.saw_request_msg)
                .setPositiveButton(R.string.allow, new OverlayPermissionListener(this, 1))
                .setNegativeButton(R.string.cancel, new OverlayPermissionListener(this, 0))
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendResult();
    }
}
