/*
 * Builds the agent settings screen. onViewCreated binds each checkbox, the device name field and
 * the buttons to the activity-scoped AgentViewModel through observers and listeners, and enables
 * most controls only when ConfigManager leaves their value unset. A Timer started there runs
 * UiThreadTask(4, this) every second until onDestroy cancels it. onResume recomputes
 * controlAllowed whenever MainActivity is bound. refreshAutostartBox and setAutostartHint keep the
 * autostart box in line with the saved start-on-boot preference.
 */
package me.getscreen.agent.ui;

import app.screen.AutostartClickListener;
import app.screen.CheckBoxObserver;
import app.screen.NameTextWatcher;
import app.screen.SendLogsLongClickListener;
import app.screen.SessionObserver;
import app.screen.SettingsClickListener;
import app.screen.SettingsActionClickListener;
import app.screen.SettingsStateObserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Timer;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.InputService;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.input.InputManager;

import agent.ActivityHost;
import agent.AgentViewModel;
import agent.ConfigManager;
import agent.DeviceUtils;
import agent.UiThreadTask;

import kr.getscreen.agent.R;

public class SettingsFragment extends Fragment {

    public static final int STATE_NONE = 0;

    public AgentViewModel viewModel;
    public Timer refreshTimer;
    /**
     * A single watcher instance lives with the fragment and is attached to each newly created name
     * field.
     */
    public final NameTextWatcher nameWatcher = new NameTextWatcher(this);
    /**
     * Shared as the click listener of every hint text that setAutostartHint configures.
     */
    public final SettingsActionClickListener settingsClickListener = new SettingsActionClickListener(this, 3);

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        CheckBox control = view.findViewById(R.id.control_box);

        // When DeviceUtils reports the device is not below Android 7 and the SDK level is under
        // 24, the box is unchecked, locked and given the unsupported description. Otherwise it
        // follows controlAllowed, and its enabled state comes from isControlEnabled.
        if (!DeviceUtils.isBelowAndroid7() && Build.VERSION.SDK_INT < 24) {
            control.setChecked(false);
            control.setEnabled(false);
            TextView text = view.findViewById(R.id.control_text);
            if (text != null) {
                text.setText(R.string.mouse_keyboard_control_desc_support);
            }
        } else {
            viewModel.controlAllowed.observe(getViewLifecycleOwner(), new CheckBoxObserver(this, control, 0));
            control.setOnClickListener(new SettingsClickListener(this, control, 1));
            control.setEnabled(isControlEnabled());
        }

        CheckBox oneTimer = view.findViewById(R.id.one_time_box);
        viewModel.fastAccess.observe(getViewLifecycleOwner(), new CheckBoxObserver(this, oneTimer, 1));
        oneTimer.setOnClickListener(new SettingsClickListener(this, oneTimer, 2));

        CheckBox fileTransfer = view.findViewById(R.id.file_transfer_box);
        viewModel.fileTransfer.observe(getViewLifecycleOwner(), new CheckBoxObserver(this, fileTransfer, 2));
        fileTransfer.setOnClickListener(new SettingsClickListener(this, fileTransfer, 3));
        ConfigManager config = ConfigManager.getInstance();
        // Enabled only when the config leaves file transfer unset; any configured value, true or
        // false, locks the box.
        fileTransfer.setEnabled(config.fileTransfer == null);

        CheckBox confirmation = view.findViewById(R.id.confirmation_box);
        viewModel.confirmation.observe(getViewLifecycleOwner(), new CheckBoxObserver(this, confirmation, 3));
        confirmation.setOnClickListener(new SettingsClickListener(this, confirmation, 0));
        confirmation.setEnabled(config.confirmation == null);

        CheckBox autostart = view.findViewById(R.id.autostart_box);
        autostart.setOnClickListener(new AutostartClickListener(view, autostart, this));
        // Forced, so the box and its hint take the saved preference even when the box already
        // matches it.
        refreshAutostartBox(true);
        autostart.setEnabled(config.autoStart == null);

        // Check Battery Optimizations
        CheckBox preventSleep = view.findViewById(R.id.prevent_sleep_box);
        // The battery-optimization option is offered only on API 23 and up, and not on television
        // or leanback devices; with no context or package manager it stays offered.
        boolean keepAliveSupported = true;
        if (Build.VERSION.SDK_INT < 23) {
            keepAliveSupported = false;
        } else {
            Context context = getContext();
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    if (pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) || pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                        keepAliveSupported = false;
                    }
                }
            }
        }

        if (keepAliveSupported) {
            preventSleep.setChecked(DeviceUtils.isBatteryOptimizationIgnored(getActivity()));
            preventSleep.setOnClickListener(new SettingsActionClickListener(this, 0));
            // The second autostart hint depends on whether the app is already exempt from battery
            // optimization.
            setAutostartHint(view, R.id.check_autostart_2_text, preventSleep.isChecked());
        } else {
            View block = view.findViewById(R.id.prevent_sleep_frame);
            if (block != null) {
                block.setVisibility(View.GONE);
            }
        }

        EditText deviceName = view.findViewById(R.id.name_text);
        viewModel.name.observe(getViewLifecycleOwner(), new SessionObserver(this, deviceName, 1));
        final String deviceNameConfig = config.deviceName;
        // Editable only when the config gives no device name, or an empty one.
        deviceName.setEnabled(deviceNameConfig == null || deviceNameConfig.equals(""));
        deviceName.addTextChangedListener(nameWatcher);

        view.findViewById(R.id.exit_button).setOnClickListener(new SettingsActionClickListener(this, 1));
        Button server = view.findViewById(R.id.server_button);
        server.setOnClickListener(new SettingsActionClickListener(this, 2));
        String restrictedServer = config.restrictedServer;
        // Enabled only when the config sets no restricted server, or an empty one.
        server.setEnabled(restrictedServer == null || restrictedServer.equals(""));
        TextView logs = view.findViewById(R.id.send_logs);
        if (logs != null) {
            logs.setOnLongClickListener(new SendLogsLongClickListener(this));
        }
        TextView version = view.findViewById(R.id.version_text);
        if (version != null) {
            // Below Android 7 the version line also shows InputManager.getStatus, read only while
            // MainActivity is bound; if that value is 0 or the activity is unbound, it shows n/a
            // instead.
            if (DeviceUtils.isBelowAndroid7()) {
                int addonVersion = 0;
                // The host is cast to ActivityHost and then to MainActivity, so any other host
                // class throws here.
                ActivityHost activity = (ActivityHost) getActivity();
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity.bound) {
                        addonVersion = InputManager.getInstance().getStatus();
                    }
                }
                Resources r = getResources();
                String format = r.getString(R.string.version_addon_text);
                version.setText(String.format(format, "1.7.316", addonVersion != 0 ? addonVersion : "n/a"));
            } else {
                Resources r = getResources();
                String format = r.getString(R.string.version_text);
                version.setText(String.format(format, "1.7.316"));
            }
        }
        // The timer lives from the first view until onDestroy, not onDestroyView, so this guard
        // stops a recreated view from starting a second one. Its task runs at once and then every
        // 1000 ms.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new UiThreadTask(4, this), 0, 1000);
        }
        // Registered after every control exists, so the observer receives all of them, including
        // preventSleep even when its frame is hidden.
        viewModel.settingsLocked.observe(getViewLifecycleOwner(), new SettingsStateObserver(this, autostart, control, oneTimer, fileTransfer, confirmation, deviceName, server, preventSleep));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recomputed on every resume: the value is true only when InputService.isAvailable() is
        // true and GetscreenJNI.isOnlyView() is false. An absent or unbound activity leaves the
        // value untouched; the model is taken from MainActivity.
        ActivityHost host = (ActivityHost) getActivity();
        if (host != null) {
            MainActivity mainActivity = (MainActivity) host;
            if (mainActivity.bound) {
                AgentViewModel model = mainActivity.viewModel;
                Boolean enable = false;
                if (InputService.isAvailable() && !GetscreenJNI.isOnlyView()) {
                    enable = true;
                }
                model.controlAllowed.setValue(enable);
            }
        }
    }

    /**
     * Returns true when ConfigManager has no control setting. Otherwise it returns true only when
     * that setting is true and controlAllowed currently holds false. Example: config true with
     * controlAllowed false gives true, and config false gives false.
     */
    public final boolean isControlEnabled() {
        ConfigManager manager = ConfigManager.getInstance();
        if (manager.control == null) {
            return true;
        }
        Boolean configControl = manager.control;
        return configControl != null && !(Boolean) viewModel.controlAllowed.getValue() && configControl;
    }

    /**
     * Does nothing while getView() is null. The saved value defaults to false when there is no context or
     * no preferences. Without force, the box and its hint are touched only when the saved value
     * differs.
     */
    public final void refreshAutostartBox(boolean force) {
        View view = getView();
        if (view != null) {
            CompoundButton autostart = view.findViewById(R.id.autostart_box);
            Context context = getContext();
            boolean newValue = false;
            if (context != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                if (preferences != null) {
                    newValue = preferences.getBoolean("settings_start_on_boot", false);
                }
            }
            if (force || newValue != autostart.isChecked()) {
                autostart.setChecked(newValue);
                // The hint reads the box after setChecked, so it matches newValue.
                setAutostartHint(view, R.id.check_autostart_1_text, autostart.isChecked());
            }
        }
    }

    public final void setAutostartHint(View view, int res, boolean visible) {
        TextView text = view.findViewById(res);
        // The openAutostartSettings(null, false) result serves as the availability test: the hint
        // is shown only when it is requested and that call returns true.
        if (visible && DeviceUtils.openAutostartSettings(null, false)) {
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
        // The listener is set even while the hint is hidden, so it is already in place when a
        // later call shows the hint.
        text.setOnClickListener(settingsClickListener);
    }
}
