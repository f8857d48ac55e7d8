/*
 * Shows the dialog with StoragePermissionListener on both buttons. Answers come back through
 * onRequestPermissionsResult, or through the base class's onActivityResult for the all-files
 * screen, and both paths end in sendResult.
 */
package me.getscreen.agent.request;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import app.permissions.dialog.StoragePermissionListener;

import kr.getscreen.agent.R;

/**
 * Asks for the storage access that file transfer needs.
 */
public class StorageRequestActivity extends RequestActivity {

    /** Opens the all-files access screen; false when it could not be started. */
    public boolean requestAllFilesAccess() {
        // The package URI opens the screen for this app only. Request code 1002 is not checked
        // when the screen returns. Any exception, such as no activity for this action, becomes
        // false and does not reach the caller.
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
        ask(R.string.storage_request_msg, R.string.allow,
                new StoragePermissionListener(this, 1), new StoragePermissionListener(this, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reports back whether the permission was granted or refused.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sendResult();
    }
}
