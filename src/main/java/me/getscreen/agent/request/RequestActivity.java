/*
 * Subclasses call ask from onCreate and pass their own listeners. However the request ends,
 * sendResult broadcasts "DO-REFRESH" locally and finishes. onActivityResult calls sendResult for
 * any screen this activity started for a result.
 */
package me.getscreen.agent.request;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.getscreen.agent.R;

/**
 * A permission request: asks with a dialog, and once answered (or back from the system screen it
 * opened) reports back, so the main screen refreshes its warning.
 */
public abstract class RequestActivity extends AppCompatActivity {

    public void sendResult() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DO-REFRESH"));
        finish();
    }

    protected final void ask(int message, int positive, DialogInterface.OnClickListener accept,
                             DialogInterface.OnClickListener cancel) {
        // Not cancelable, so neither back nor a touch outside can close the dialog; only one of
        // its two buttons can, and that click always reaches a listener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positive, accept)
                .setNegativeButton(R.string.cancel, cancel)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code and any result count, so a permission the user refused still reports
        // back and triggers a refresh.
        super.onActivityResult(requestCode, resultCode, data);
        sendResult();
    }
}
