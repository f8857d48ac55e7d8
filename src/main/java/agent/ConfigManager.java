/*
 * One shared instance gathers options from launch intents. MainService reads them once in onCreate
 * to set up the agent, and the settings screen reads them to keep fixed controls disabled. Values
 * outlive each intent for as long as the process runs.
 */
package agent;

import android.content.Context;
import android.content.Intent;

import me.getscreen.agent.OnBootReceiver;

/**
 * Settings fixed from outside through the launch intent's extras. A null value is not set and
 * leaves the matching control to the user.
 */
public final class ConfigManager {
    /**
     * Created eagerly, so getInstance never returns null and every caller sees the same values.
     */
    private static final ConfigManager instance = new ConfigManager();

    public boolean hidden = false;
    public Boolean control;
    public Boolean fileTransfer;
    public Boolean confirmation;
    public Boolean autoStart;
    public String deviceName;
    public String restrictedServer;
    public String restrictedLogin;

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Each extra present sets its value; absent extras keep what an earlier intent set. A given
     * autostart value is saved at once.
     */
    public final void applyIntentExtras(Context context, Intent intent) {
        // An intent without extras changes nothing, and it does not save the autostart choice
        // again.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // hidden is a primitive that falls back to its current value, so it can be switched on or
        // off but never becomes unset.
        hidden = intent.getBooleanExtra("hidden", hidden);
        control = booleanExtra(intent, "control", control);
        fileTransfer = booleanExtra(intent, "file_transfer", fileTransfer);
        confirmation = booleanExtra(intent, "confirmation", confirmation);
        autoStart = booleanExtra(intent, "autostart", autoStart);
        if (intent.hasExtra("device_name")) deviceName = intent.getStringExtra("device_name");
        if (intent.hasExtra("server")) restrictedServer = intent.getStringExtra("server");
        if (intent.hasExtra("login")) restrictedLogin = intent.getStringExtra("login");
        // Once an intent sets autoStart, it stays set, so every later intent that carries any
        // extras saves it again.
        if (autoStart != null) {
            OnBootReceiver.setStartOnBoot(context, autoStart);
        }
    }

    /**
     * Returns current when the extra is absent. When the extra is present, its value is read with
     * false as the fallback.
     */
    private static Boolean booleanExtra(Intent intent, String name, Boolean current) {
        return intent.hasExtra(name) ? Boolean.valueOf(intent.getBooleanExtra(name, false)) : current;
    }
}
