/*
 * Pushes the device name typed on the settings screen to the agent after each edit. It reads the
 * current name with the static getName call and calls setName only when the two differ. Both calls
 * happen only while the activity's service is bound, and a detached fragment with no activity
 * skips the whole update.
 */
package app.screen;

import android.text.Editable;
import android.text.TextWatcher;

import agent.ActivityHost;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.ui.SettingsFragment;

public final class NameTextWatcher implements TextWatcher {
    public final SettingsFragment settingsFragment;

    public NameTextWatcher(SettingsFragment settingsFragment) { this.settingsFragment = settingsFragment; }

    @Override public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            ActivityHost activityHost = (ActivityHost) this.settingsFragment.getActivity();
            if (activityHost != null) {
                String newName = editable.toString();
                MainActivity mainActivity = (MainActivity) activityHost;
                // Starts empty, so when the service is not bound any non-empty text counts as a
                // change. setName still runs only while bound.
                String currentName = "";
                if (mainActivity.bound) {
                    mainActivity.service.getClass();
                    currentName = GetscreenJNI.getName();
                }
                // Equal names return early, e.g. "Phone" against "Phone". A null current name
                // counts as different.
                if (currentName != null && currentName.compareTo(newName) == 0) return;
                if (mainActivity.bound) {
                    mainActivity.service.getClass();
                    GetscreenJNI.setName(newName);
                }
            }
        }
    }
    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
