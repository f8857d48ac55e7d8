/*
 * Runs on the main thread the work that a UiThreadTask timer tick asks for, chosen by code, with
 * task.target cast to the matching screen. The branches that reach the agent through the activity
 * first check MainActivity.bound, because main.service is only assigned in onServiceConnected.
 */
package agent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.util.Objects;

import app.screen.MainActiveFragment;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.InputService;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.request.ConfirmRequestActivity;
import me.getscreen.agent.ui.SessionsFragment;
import me.getscreen.agent.ui.SettingsFragment;

/**
 * The UI-thread half of UiThreadTask: code 13 pulls the agent's state into MainActivity's view
 * model, 18 counts ConfirmRequestActivity down, 19 refreshes the active session, 20 the session
 * list and 21 the settings boxes that change outside the app.
 */
public final class UiThreadRefresh implements Runnable {
    public final int code;
    public final UiThreadTask task;

    public UiThreadRefresh(int code, UiThreadTask task) {
        this.code = code;
        this.task = task;
    }

    @Override
    public final void run() {
        // Any code other than 13, 18, 19 and 20 falls to the settings branch, so the target must
        // be a SettingsFragment there or the cast throws.
        switch (code) {
            case 13: {
                MainActivity main = (MainActivity) task.target;
                // Before the connection binds, the tick does nothing and leaves the work to a
                // later tick.
                if (!main.bound) {
                    return;
                }
                AgentViewModel model = main.viewModel;
                set(model.status, GetscreenJNI.getStatus());
                set(model.domain, GetscreenJNI.getDomain());
                set(model.fastAccess, GetscreenJNI.isOneTime());
                set(model.login, GetscreenJNI.getLogin());
                set(model.name, GetscreenJNI.getName());
                set(model.deviceId, GetscreenJNI.getDeviceId());
                set(model.contactLink, GetscreenJNI.getContactLink());
                set(model.url, GetscreenJNI.getUrl());
                set(model.fileTransfer, GetscreenJNI.isFileDownload());
                set(model.confirmation, GetscreenJNI.isConfirmation());
                set(model.settingsLocked, GetscreenJNI.isLockSettings());
                set(model.controlAllowed, InputService.isAvailable() && !GetscreenJNI.isOnlyView());
                set(model.networkState, main.service.getWarning());
                set(model.error, main.service.getLinkTimer());
                main.syncSession();
                break;
            }
            case 18: {
                ConfirmRequestActivity dlg = (ConfirmRequestActivity) task.target;
                // Each tick takes one off the countdown; for example, starting at 30, the text
                // shows 29, and after thirty ticks it reaches 0 and the result is sent.
                dlg.remaining--;
                ((TextView) dlg.findViewById(R.id.timer_text)).setText(String.valueOf(dlg.remaining));
                // Unanswered requests are declined when the time runs out.
                if (dlg.remaining <= 0) {
                    ConfirmRequestActivity.sendResult(dlg, 3);
                }
                break;
            }
            case 19: {
                MainActiveFragment fragment = (MainActiveFragment) task.target;
                MainActivity main = (MainActivity) fragment.getActivity();
                // getActivity returns null once the fragment is detached, so a tick that arrives
                // then does nothing.
                if (main != null && main.bound) {
                    fragment.viewModel.activeSession.setValue(GetscreenJNI.getActiveSession());
                }
                break;
            }
            case 20: {
                SessionsFragment fragment = (SessionsFragment) task.target;
                MainActivity main = (MainActivity) fragment.getActivity();
                if (main != null && main.bound) {
                    fragment.viewModel.sessions.setValue(main.service.listSessions());
                }
                break;
            }
            default: {
                SettingsFragment fragment = (SettingsFragment) task.target;
                View view = fragment.getView();
                // A fragment with no view yet, or no view any more, is skipped.
                if (view == null) {
                    return;
                }
                fragment.refreshAutostartBox(false);
                CheckBox preventSleep = view.findViewById(R.id.prevent_sleep_box);
                boolean ignored = DeviceUtils.isBatteryOptimizationIgnored(fragment.getActivity());
                // The box and its hint are touched only when the system's exemption state differs
                // from what is shown, for example after the user comes back from the battery
                // prompt.
                if (preventSleep.isChecked() != ignored) {
                    preventSleep.setChecked(ignored);
                    fragment.setAutostartHint(view, R.id.check_autostart_2_text, ignored);
                }
                break;
            }
        }
    }

    /** Sets only a changed value, so observers don't rebuild their views every second. */
    private static <T> void set(MutableLiveData<T> data, T value) {
        // Objects.equals treats two nulls as equal, so a value that is still null never notifies;
        // a Pair compares its two parts and a list compares element by element.
        if (!Objects.equals(data.getValue(), value)) {
            data.setValue(value);
        }
    }
}
