/*
 * Click listener for the overlay-permission prompt, with up to two fallbacks. The system overlay
 * screen is tried first, on API 23 and above and only while overlays are not allowed. When that
 * screen is not launched, the explicit permission-editor intent is tried, but only if DeviceUtils
 * reports the background permission missing. If neither launch happens, the result is sent at
 * once.
 */
package app.permissions.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import me.getscreen.agent.request.SAWRequestActivity;

import agent.DeviceUtils;

// SAWRequestActivity: kind 0 sends the result, any other kind requests the overlay permission
// (system screen first, then the MIUI permission editor).
public final class OverlayPermissionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SAWRequestActivity activity;

    public OverlayPermissionListener(SAWRequestActivity activity, int kind) {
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
                Intent settingsIntent = null;

                // A successful launch breaks out with request code 1001. A launch failure, an API
                // level below 23, or overlays that are already allowed all fall through to the
                // editor check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        Intent manageOverlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                        // The package URI makes the settings screen open on this app's entry
                        // rather than the full list.
                        manageOverlayIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivityForResult(manageOverlayIntent, 1001);
                            break;
                        } catch (Exception ignored) {
                        }
                    }
                }
                String packageName = activity.getPackageName();
                // settingsIntent stays null when the background permission is already held, so no
                // second screen is opened.
                if (!DeviceUtils.hasBackgroundPermission(activity)) {
                    settingsIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    settingsIntent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    settingsIntent.putExtra("extra_pkgname", packageName);
                }

                if (settingsIntent != null) {
                    try {
                        // This uses request code 1002, so the activity can tell this launch apart
                        // from the overlay screen's 1001.
                        activity.startActivityForResult(settingsIntent, 1002);
                        break;
                    } catch (Exception e) {
                        // Avoid crash due to not running intent
                    }
                }
                // Reached when no screen was launched, so the prompt still completes.
                activity.sendResult();
                break;
        }
    }
}
