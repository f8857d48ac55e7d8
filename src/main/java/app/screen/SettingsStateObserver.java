/*
 * Recomputes the enabled state of every settings control each time the settings-locked flag
 * changes. A control is enabled only while the lock is off and no launch-intent value pins it.
 * Control also needs SettingsFragment's own check, while the one-time and prevent-sleep boxes
 * depend on the lock alone.
 */
package app.screen;

import android.view.View;

import androidx.lifecycle.Observer;

import agent.ConfigManager;

import me.getscreen.agent.ui.SettingsFragment;

/**
 * While the agent locks its settings every control is disabled; unlocked, each gets back the
 * state SettingsFragment gives it (a value that config fixes stays disabled).
 */
public final class SettingsStateObserver implements Observer {
    public final SettingsFragment fragment;
    public final View autostart;
    public final View control;
    public final View oneTimer;
    public final View fileTransfer;
    public final View confirmation;
    public final View deviceName;
    public final View server;
    public final View preventSleep;

    public SettingsStateObserver(SettingsFragment fragment, View autostart, View control, View oneTimer, View fileTransfer,
                                 View confirmation, View deviceName, View server, View preventSleep) {
        this.fragment = fragment;
        this.autostart = autostart;
        this.control = control;
        this.oneTimer = oneTimer;
        this.fileTransfer = fileTransfer;
        this.confirmation = confirmation;
        this.deviceName = deviceName;
        this.server = server;
        this.preventSleep = preventSleep;
    }

    @Override
    public final void onChanged(Object obj) {
        // Boolean.TRUE.equals treats null as unlocked, so before the first refresh every control
        // follows only its other checks.
        boolean unlocked = !Boolean.TRUE.equals(obj);
        ConfigManager config = ConfigManager.getInstance();
        // A config autostart of either true or false pins the box; only null leaves it free.
        autostart.setEnabled(unlocked && config.autoStart == null);
        control.setEnabled(unlocked && fragment.isControlEnabled());
        oneTimer.setEnabled(unlocked);
        fileTransfer.setEnabled(unlocked && config.fileTransfer == null);
        confirmation.setEnabled(unlocked && config.confirmation == null);
        // For text settings an empty string counts as unset, unlike the Boolean settings, where
        // any non-null value pins the control.
        deviceName.setEnabled(unlocked && (config.deviceName == null || config.deviceName.equals("")));
        server.setEnabled(unlocked && (config.restrictedServer == null || config.restrictedServer.equals("")));
        preventSleep.setEnabled(unlocked);
    }
}
