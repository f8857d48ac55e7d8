/*
 * Builds the dialog for choosing the server: a text field with the current server address and a
 * checkbox for a custom server. Both are filled from GetscreenJNI only when the host activity is
 * bound to its service. Otherwise the field is empty and disabled and the box is unchecked. After
 * that, the checkbox drives the field's enabled state, and the Change button hands the field, the
 * box and the host to ServerChangeListener.
 */
package app.screen;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import agent.ActivityHost;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.MainService;

import widget.ServerChangeListener;

public class ServerDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The activity's inflater: the dialog's own getLayoutInflater() would call back here.
        LayoutInflater layoutInflater = requireActivity().getLayoutInflater();

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View innerView = layoutInflater.inflate(
                R.layout.fragment_server_dialog,
                null
        );
        builder.setView(innerView);

        // The host must be a MainActivity, because it is cast to both ActivityHost and
        // MainActivity; any other activity throws ClassCastException here.
        ActivityHost host = (ActivityHost) getActivity();
        EditText serverText;
        serverText = innerView.findViewById(R.id.server_text);
        MainActivity activity = (MainActivity) host;
        String serverUrl;
        if (activity.bound) {
            MainService service = activity.service;
            // getClass() throws NullPointerException when bound is set but service is null, so the
            // native call is never reached in that case.
            service.getClass();
            serverUrl = GetscreenJNI.getServer();
        } else {
            serverUrl = "";
        }
        serverText.setText(serverUrl);

        CheckBox checkBox;
        checkBox = innerView.findViewById(R.id.server_custom_box);
        boolean isConnected;
        isConnected = activity.bound;
        boolean checked = false;
        if (isConnected) {
            MainService service = activity.service;
            service.getClass();
            checked = GetscreenJNI.isCustomServer();
        }
        checkBox.setChecked(checked);
        // From here isConnected holds the custom-server flag, read again from the native layer,
        // and that flag decides whether the field starts enabled.
        isConnected = false;
        if (activity.bound) {
            MainService service = activity.service;
            service.getClass();
            isConnected = GetscreenJNI.isCustomServer();
        }
        serverText.setEnabled(isConnected);
        checkBox.setOnCheckedChangeListener(
                new EditTextToggleListener(serverText)
        );

        builder.setPositiveButton(
                R.string.change,
                new ServerChangeListener(this, serverText, checkBox, host)
        );
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }
}
