package me.getscreen.agent.request;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.permissions.dialog.StoragePermissionListener;

import kr.getscreen.agent.R;

/**
 * Asks for the storage access that file transfer needs.
 */
public class StorageRequestActivity extends AppCompatActivity {

    /** Ends the request; the main screen refreshes its warning. */
    public void sendResult() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DO-REFRESH"));
        finish();
    }

    /** Opens the all-files access screen; false when it could not be started. */
    public boolean requestAllFilesAccess() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 1002);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.storage_request_msg)
                .setPositiveButton(R.string.allow, new StoragePermissionListener(this, 1))
                .setNegativeButton(R.string.cancel, new StoragePermissionListener(this, 0))
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sendResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sendResult();
    }
}
