/*
 * Builds a share intent for the log file at the path the agent reports, and lets the user pick the
 * receiving app from a chooser.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.ui.SettingsFragment;

/**
 * A long press on "send logs" shares the agent's log file through the app's FileProvider.
 */
public final class SendLogsLongClickListener implements View.OnLongClickListener {
    public final SettingsFragment fragment;

    public SendLogsLongClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // Returning false while unbound leaves the long press unconsumed, so nothing is shared
        // before the agent can be reached.
        if (activity == null || !activity.bound) {
            return false;
        }
        Context context = view.getContext();
        File log = new File(GetscreenJNI.getLoggerPath());
        // The authority is the package name plus ".provider"; getUriForFile throws unless it
        // matches a provider the app declares.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", log);
        // The read grant lets the chosen app open the content URI without any storage permission
        // of its own.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(intent, null));
        return true;
    }
}
