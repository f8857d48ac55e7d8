/*
 * One listener class serves four settings buttons, picked by kind. Each button passes its work to
 * another component rather than changing a setting itself.
 */
package app.screen;

import android.content.Intent;
import android.view.View;

import agent.DeviceUtils;

import me.getscreen.agent.MainService;
import me.getscreen.agent.request.BatteryRequestActivity;
import me.getscreen.agent.ui.SettingsFragment;

/**
 * The settings screen's plain clicks: 0 prevent sleep asks for the battery exemption, 1 exit stops
 * the service and closes the app, 2 opens the server dialog, 3 the autostart hint opens the
 * maker's autostart screen.
 */
public final class SettingsActionClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int kind;

    public SettingsActionClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // The box follows the system's answer, which the settings timer reads back.
                BatteryRequestActivity.shouldRequest = true;
                fragment.startActivity(new Intent(fragment.getContext(), BatteryRequestActivity.class));
                break;
            }
            case 1: {
                // The service stops, shutting the agent down, once the closing activity unbinds.
                fragment.requireActivity().stopService(new Intent(fragment.getContext(), MainService.class));
                // Called after stopService, so the stop request is already pending when the task's
                // activities close.
                fragment.requireActivity().finishAffinity();
                break;
            }
            case 2: {
                // The parent fragment manager is the one that holds the settings fragment, so the
                // dialog is shown alongside it.
                new ServerDialogFragment().show(fragment.getParentFragmentManager(), "server");
                break;
            }
            default: {
                // Any kind above 2 lands here.
                DeviceUtils.openAutostartSettings(fragment.getContext(), true);
                break;
            }
        }
    }
}
