/*
 * Built with the dialog's text field, checkbox and host, and run when the dialog's button is
 * pressed. At that moment it reads the box and the text and hands the chosen server to the agent.
 */
package widget;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import agent.ActivityHost;

import app.screen.ServerDialogFragment;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;

/**
 * The server dialog's Change button: with the custom box on the typed server applies, with it off
 * the default ("" to the agent). Nothing changes unless the host is bound.
 */
public final class ServerChangeListener implements DialogInterface.OnClickListener {
    public final ServerDialogFragment dialog;
    public final EditText serverText;
    public final CheckBox customBox;
    public final ActivityHost host;

    public ServerChangeListener(ServerDialogFragment dialog, EditText serverText, CheckBox customBox, ActivityHost host) {
        this.dialog = dialog;
        this.serverText = serverText;
        this.customBox = customBox;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The cast requires a MainActivity. A null host, or one not yet bound to the service,
        // leaves the server unchanged and shows no message.
        MainActivity activity = (MainActivity) host;
        if (activity != null && activity.bound) {
            // Surrounding spaces are trimmed, so " relay.example.net " sends "relay.example.net".
            // With the box unchecked, "" is sent even when text was typed.
            String server = customBox.isChecked() ? serverText.getText().toString().trim() : "";
            GetscreenJNI.logger(1, "Settings", "change server");
            GetscreenJNI.changeServer(server);
        }
    }
}
