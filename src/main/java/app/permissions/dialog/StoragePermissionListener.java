/*
 * Click listener for the storage prompt. Kind 0 reports straight away. Other kinds first request
 * WRITE_EXTERNAL_STORAGE if it is missing on API 23 through 31. Next, they request all-files
 * access on API 30 and above, and call sendResult only when no request was started.
 */
package app.permissions.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.getscreen.agent.request.StorageRequestActivity;

// kind 0: send the result; any other kind: request write access (or all-files access on R+).
public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final StorageRequestActivity activity;

    public StoragePermissionListener(StorageRequestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.sendResult();
                break;
            default:
                // Any exception thrown by the checks or requests is swallowed, so control falls
                // through to sendResult.
                try {
                    List<String> permissions = new ArrayList<>(4);

                    // S_V2 is API 32, so the write permission is only considered on API 23 through
                    // 31. From 32 on, the list stays empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                        if (activity == null || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted, request it from here
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    // When a request is started, the method returns without calling sendResult,
                    // leaving the outcome to the permission callback path.
                    if (permissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionRequests.requestPermissions(activity, permissions.toArray(new String[0]));
                        return;
                    }
                    // On API 30 or 31 this step is only reached once write access is granted. For
                    // example, on API 33 the write step is skipped, and if the app is not the
                    // storage manager, requestAllFilesAccess runs. A false return then falls
                    // through to sendResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                            !Environment.isExternalStorageManager()) {
                        // Stop here if the all-files access request was started
                        if (activity.requestAllFilesAccess()) return;
                    }
                } catch (Exception ignored) {
                }
                // Reached when nothing was requested, when the all-files request was not started,
                // or after a swallowed exception.
                activity.sendResult();
                break;
        }
    }
}
