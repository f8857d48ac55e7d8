/*
 * Binds LiveData values to views, with the behaviour picked by kind. Kind 0 fills
 * MainActiveFragment's session view from a session object: elapsed time, a formatted connection
 * line, and the login or the link. Any other kind treats the view as an EditText and copies an
 * incoming string into it.
 */
package app.screen;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import agent.DeviceUtils;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenSession;

public final class SessionObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final androidx.fragment.app.Fragment fragment;
    public final View view;

    public SessionObserver(androidx.fragment.app.Fragment fragment, View view, int kind) { this.kind = kind; this.fragment = fragment; this.view = view; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                GetscreenSession activeSession = (GetscreenSession) obj;
                TextView timeLabel = (TextView) this.view.findViewById(R.id.time_text);
                // The session is passed to formatDuration even when it is null. Only the
                // connection and url steps check for null here.
                if (timeLabel != null) { timeLabel.setText(DeviceUtils.formatDuration(activeSession)); }
                TextView connectionLabel = (TextView) this.view.findViewById(R.id.connection_text);
                if (connectionLabel != null) {
                    // The fragment is cast to MainActiveFragment, so kind 0 needs that fragment.
                    // The format receives browser, city and ip in that order.
                    if (activeSession != null) { connectionLabel.setText(((MainActiveFragment) this.fragment).getResources().getString(R.string.connection_format, activeSession.browser, activeSession.city, activeSession.ip)); }
                    else { connectionLabel.setText(""); }
                }
                TextView urlLabel = (TextView) this.view.findViewById(R.id.url_text);
                if (urlLabel != null) {
                    // A non-empty login takes priority over the link, so a session with both shows
                    // the login. If both are null or empty the label is cleared. The early returns
                    // end the method as soon as one value is shown.
                    if (activeSession != null && (activeSession.login != null && !activeSession.login.equals(""))) { urlLabel.setText(activeSession.login); return; }
                    if (activeSession != null && (activeSession.link != null && !activeSession.link.equals(""))) { urlLabel.setText(activeSession.link); return; }
                    urlLabel.setText("");
                    return;
                }
                return;
            }
            default: {
                EditText inputField = (EditText) this.view;
                String incoming = (String) obj;
                if (incoming != null) {
                    Editable currentText = inputField.getText();
                    // Text is replaced only when it differs, which avoids resetting the cursor and
                    // re-firing text watchers for an unchanged value. A null incoming string, or a
                    // field with null text, leaves the field alone.
                    if (currentText != null && incoming.compareTo(currentText.toString()) != 0) {
                        inputField.setText(incoming);
                    }
                }
                return;
            }
        }
    }
}
