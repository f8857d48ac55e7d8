package me.getscreen.agent.request;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.permissions.dialog.DialogActionListener;

import kr.getscreen.agent.R;

/**
 * Asks to exempt the app from battery optimization. It shows only when shouldRequest was set by
 * the one who started it, and stays until the battery screen returns.
 */
public class BatteryRequestActivity extends AppCompatActivity {

    public static boolean shouldRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldRequest) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.battery_request_msg)
                .setPositiveButton(R.string.allow, new DialogActionListener(1, this))
                .setNegativeButton(R.string.cancel, new DialogActionListener(0, this))
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
