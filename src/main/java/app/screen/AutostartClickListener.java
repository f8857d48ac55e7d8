/*
 * Handles a click on the autostart checkbox in the settings screen. It stores the box's new state
 * through OnBootReceiver.setStartOnBoot, then asks the fragment to refresh the hint text under the
 * box.
 */
package app.screen;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import kr.getscreen.agent.R;

import me.getscreen.agent.OnBootReceiver;
import me.getscreen.agent.ui.SettingsFragment;

public final class AutostartClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final CheckBox checkBox;
    public final View view;

    public AutostartClickListener(View view, CheckBox newCheckBox, SettingsFragment fragment) {
        this.fragment = fragment;
        this.checkBox = newCheckBox;
        this.view = view;
    }

    @Override
    public final void onClick(View ignored) {
        SettingsFragment fragment = this.fragment;
        Context context = fragment.getContext();
        CheckBox checkBox = this.checkBox;
        boolean checked = checkBox.isChecked();
        // The box has already toggled when onClick runs, so isChecked() gives the state the user
        // just chose.
        OnBootReceiver.setStartOnBoot(context, checked);
        checked = checkBox.isChecked();
        fragment.setAutostartHint(view, R.id.check_autostart_1_text, checked);
    }
}
