/*
 * Sends a settings checkbox click to the native layer through GetscreenJNI, picking the setter by
 * action: 0 for confirmation, 1 for view-only mode, 2 for fast access, and any other value for
 * file download. A click made while the activity is unbound changes only the checkbox on screen.
 * Turning fast access on goes through a confirmation dialog instead of a direct call.
 */
package app.screen;

import android.view.View;
import android.widget.CheckBox;

import agent.ActivityHost;

import kr.getscreen.agent.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.MainService;
import me.getscreen.agent.ui.SettingsFragment;

import app.permissions.dialog.DialogActionListener;

/**
 * One click listener for four settings checkboxes, chosen by action. Native calls are made only
 * when getActivity() is non-null and the activity is bound.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;
    public final CheckBox checkBox;

    public SettingsClickListener(SettingsFragment newFragment, CheckBox newCheckBox, int action) {
        this.action = action;
        this.fragment = newFragment;
        this.checkBox = newCheckBox;
    }

    @Override
    public final void onClick(View view) {

        // onClick runs after the box has toggled, so isChecked() returns the state the user just
        // chose.
        switch (action) {
            case 0:
                ActivityHost host = (ActivityHost) fragment.getActivity();
                // A detached fragment has no activity, so the click does nothing.
                if (host == null) return;
                boolean checked = checkBox.isChecked();
                // Cases 0 and 1 send the opposite of the box: a checked box passes false and an
                // unchecked box passes true.
                boolean newChecked = !checked;
                MainActivity activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    // getClass() throws NullPointerException if service is null, before any native
                    // call is made.
                    service.getClass();
                    GetscreenJNI.setConfirmation(newChecked);
                }
                break;
            case 1:
                host = (ActivityHost) fragment.getActivity();
                if (host == null) return;
                checked = checkBox.isChecked();
                newChecked = !checked;
                activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    service.getClass();
                    GetscreenJNI.setOnlyView(newChecked);
                    // Changing view-only mode also calls requestInputAccess(true) on the
                    // service.
                    service.requestInputAccess(true);
                }
                break;
            case 2:
                // getClass() makes a null fragment fail here, before the dialog is built.
                fragment.getClass();
                // Turning fast access on needs confirmation: Allow goes to DialogActionListener
                // with code 2, and Cancel goes to ClearCheckListener on the same box. No
                // native call is made here.
                if (checkBox.isChecked()) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.getActivity());
                    dialogBuilder.setTitle(R.string.fast_access_title);
                    CharSequence message = dialogBuilder.getContext().getText(
                            R.string.fast_access_msg
                    );
                    dialogBuilder.setMessage(message);
                    dialogBuilder.setPositiveButton(
                            R.string.allow,
                            new DialogActionListener(2, fragment)
                    );
                    String negName = fragment.getResources().getString(R.string.cancel);
                    ClearCheckListener cancelListener = new ClearCheckListener(checkBox);
                    dialogBuilder.setNegativeButton(negName, cancelListener);
                    dialogBuilder.show();
                } else {
                    // Unchecking needs no confirmation and goes straight to setOneTime(false).
                    host = (ActivityHost) fragment.getActivity();
                    if (host == null) return;
                    activity = (MainActivity) host;
                    if (activity.bound) {
                        MainService service = activity.service;
                        service.getClass();
                        GetscreenJNI.setOneTime(false);
                    }
                }
                break;
            default:
                host = (ActivityHost) fragment.getActivity();
                if (host == null) return;
                // Unlike cases 0 and 1, the file download flag is sent as the box shows it:
                // checked passes true.
                checked = checkBox.isChecked();
                activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    service.getClass();
                    GetscreenJNI.setFileDownload(checked);
                }
                break;
        }
    }
}
