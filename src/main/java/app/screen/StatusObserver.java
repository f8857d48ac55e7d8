/*
 * Fills the signed-in panel from two LiveData strings. Kind 0 writes the account email into
 * text_email, and any other kind shows the device id. Views are looked up under the root on each
 * change, so a missing view just skips that update.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import kr.getscreen.agent.R;

public final class StatusObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final View rootView;
    public StatusObserver(View rootView, int kind) { this.kind = kind; this.rootView = rootView; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                String email = (String) obj;
                TextView emailLabel = (TextView) this.rootView.findViewById(R.id.text_email);
                if (emailLabel != null) {
                    emailLabel.setText(email);
                }
                break;
            }
            default: {
                String deviceId = (String) obj;
                View deviceBlock = this.rootView.findViewById(R.id.device_id_block);
                TextView deviceIdText = (TextView) this.rootView.findViewById(R.id.device_id_text);
                if (deviceBlock != null && deviceIdText != null) {
                    // An empty id clears the text and hides the whole block with GONE, so it takes
                    // no space. An id like "abc" fills the text and shows the block. A null id
                    // would throw on equals, so the source must post an empty string rather than
                    // null.
                    if (deviceId.equals("")) {
                        deviceIdText.setText("");
                        deviceBlock.setVisibility(View.GONE);
                    } else {
                        deviceIdText.setText(deviceId);
                        deviceBlock.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
    }
}
