/*
 * Handles dialog clicks for two different hosts, with the untyped target cast according to kind.
 * Kinds 0 and 1 expect a BatteryRequestActivity, and every other kind expects a SettingsFragment,
 * so passing the wrong target type throws a ClassCastException on click.
 */
package app.permissions.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.request.BatteryRequestActivity;
import me.getscreen.agent.ui.SettingsFragment;

import agent.DeviceUtils;

// Dialog click handlers for the battery request and the fast access setting; kind selects the action.
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: // BatteryRequestActivity: just close the helper
                ((BatteryRequestActivity) target).finish();
                break;
            // If the intent is null, or starting it throws after the toast, the code falls through
            // to finish. A successful start breaks early and leaves the activity open to receive
            // request code 1001.
            case 1: // BatteryRequestActivity: open the system battery screen
                BatteryRequestActivity act = (BatteryRequestActivity) target;
                Intent intent = DeviceUtils.batteryOptimizationIntent(act);
                if (intent != null) {
                    try {
                        ((BatteryRequestActivity) target).startActivityForResult(intent, 1001);
                        // This is set only after the start call returns, so a failed launch leaves
                        // shouldRequest unchanged.
                        BatteryRequestActivity.shouldRequest = false;
                        break;
                    } catch (Exception e) {
                        Toast.makeText(act, R.string.cannot_open_battery_screen, Toast.LENGTH_LONG).show();
                    }
                }
                act.finish();
                break;
            default: // SettingsFragment: enable fast access
                GetscreenJNI.logger(1, "Settings", "accept to enable fast access");
                SettingsFragment fragment = (SettingsFragment) target;
                // getActivity can return null when the fragment is detached, which the check below
                // handles.
                MainActivity mainActivity = (MainActivity) fragment.getActivity();
                // When the activity is null or not bound, the click is only logged and nothing is
                // enabled.
                if (mainActivity != null && mainActivity.bound) {
                    GetscreenJNI.setOneTime(true);
                }
                break;
        }
    }
}
