/*
 * Keeps one boolean, "settings_start_on_boot", in the default shared preferences. setStartOnBoot
 * writes it, and onReceive reads it at boot to decide whether to start MainService.
 */
package me.getscreen.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Starts MainService after boot when the user chose autostart.
 */
public class OnBootReceiver extends BroadcastReceiver {

    public static void setStartOnBoot(Context context, boolean start) {
        // apply writes to disk in the background, but a read made right after this already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("settings_start_on_boot", start).apply();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. A preference never written reads false, so nothing starts
        // at boot until setStartOnBoot(context, true) has run.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings_start_on_boot", false)) {
            context.startService(new Intent(context, MainService.class));
        }
    }
}
