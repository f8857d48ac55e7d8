package app.screen;

import android.view.View;
import android.widget.CheckBox;

import agent.ActivityHost;

import dialog.DialogParams;

import kr.getscreen.agent.R;

import material.MaterialDialogBuilder;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.MainService;
import me.getscreen.agent.ui.SettingsFragment;

import app.permissions.dialog.DialogActionListener;

/**
 * One click listener for four settings checkboxes, chosen by action. Native calls are made only
 * when f() is non-null and the activity is bound.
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

        switch (action) {
            // Cases 0 and 1 send the inverse of the box's current state; the default case sends
            // the state as it is.
            case 0:
                ActivityHost host = (ActivityHost) fragment.f();
                if (host == null) return;
                boolean checked = checkBox.isChecked();
                boolean newChecked = !checked;
                MainActivity activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    service.getClass();
                    GetscreenJNI.setConfirmation(newChecked);
                }
                break;
            case 1:
                host = (ActivityHost) fragment.f();
                if (host == null) return;
                checked = checkBox.isChecked();
                newChecked = !checked;
                activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    service.getClass();
                    GetscreenJNI.setOnlyView(newChecked);
                    // Changing view-only mode also calls requestInputPermission(true) on the
                    // service.
                    service.requestInputPermission(true);
                }
                break;
            case 2:
                // getClass() throws NullPointerException if fragment is null.
                fragment.getClass();
                // Turning fast access on needs confirmation: Allow goes to DialogActionListener
                // with code 2, and Cancel goes to UncheckOnCancelListener on the same box. No
                // native call is made here.
                if (checkBox.isChecked()) {
                    MaterialDialogBuilder dialogBuilder = new MaterialDialogBuilder(fragment.f());
                    dialogBuilder.prepare();
                    dialogBuilder.title(R.string.fast_access_title);
                    CharSequence message = ((DialogParams) dialogBuilder.params).context.getText(
                            R.string.fast_access_msg
                    );
                    ((DialogParams) dialogBuilder.params).message = message;
                    dialogBuilder.confirmButton(
                            R.string.allow,
                            new DialogActionListener(2, fragment)
                    );
                    String negName = fragment.m().getString(R.string.cancel);
                    UncheckOnCancelListener cancelListener = new UncheckOnCancelListener(checkBox);
                    ((DialogParams) dialogBuilder.params).negativeText = negName;
                    ((DialogParams) dialogBuilder.params).negativeListener = cancelListener;
                    dialogBuilder.show();
                } else {
                    // Turning fast access off applies at once, with no dialog.
                    host = (ActivityHost) fragment.f();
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
                host = (ActivityHost) fragment.f();
                if (host == null) return;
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
