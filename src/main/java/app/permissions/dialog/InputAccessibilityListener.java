/*
 * Click listener for the input-access prompt. Kinds 0 and 1 report straight away. Any other kind
 * tries to open the accessibility settings and falls back to reporting when it cannot.
 */
package app.permissions.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import kr.getscreen.agent.R;

import me.getscreen.agent.request.InputRequestActivity;

// InputRequestActivity: kinds 0 and 1 send the result, any other kind opens the Accessibility settings.
public final class InputAccessibilityListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final InputRequestActivity activity;

    public InputAccessibilityListener(InputRequestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.sendInputResult();
                break;
            case 1:
                activity.sendInputResult();
                break;
            default: // Open the accessibility settings
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                // This resolves against the package manager first, so a device without the
                // settings screen goes straight to the toast instead of relying on the exception.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    try {
                        activity.startActivityForResult(intent, 1001);
                        // The break sits inside the try, so only a successful launch skips the
                        // toast and the immediate result. Otherwise, the failure path below still
                        // calls sendInputResult, so the activity always reports.
                        break;
                    } catch (Exception ignored) {
                    }
                }
                Toast.makeText(activity.getApplicationContext(),
                        R.string.input_a11y_act_not_found_msg, Toast.LENGTH_LONG).show();
                activity.sendInputResult();
                break;
        }
    }
}
