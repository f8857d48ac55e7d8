/*
 * Turns a tap on a login-screen warning label into a permission request on the activity's service.
 * The kind fixed at construction picks screen capture, input access, storage or overlay. The host
 * activity is cast to MainActivity on every click, and nothing is requested while it is not bound,
 * so a tap made before binding is dropped.
 */
package app.screen;

import android.view.View;

import me.getscreen.agent.MainActivity;
import me.getscreen.agent.ui.LoginFragment;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginFragment fragment;
    public ActionClickListener(LoginFragment fragment, int kind) { this.kind = kind; this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        // Kind 0 requests capture, 1 input access and 2 storage. Any other value, including the 3
        // that WarningObserver passes for its overlay warning, falls to the overlay request.
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.fragment.getActivity();
                if (activity.bound) {
                    activity.service.requestScreenCapture(true);
                }
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.fragment.getActivity();
                if (activity.bound) {
                    activity.service.requestInputAccess(true);
                }
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.fragment.getActivity();
                if (activity.bound) {
                    activity.service.requestStoragePermission(true);
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.fragment.getActivity();
                if (activity.bound) {
                    activity.service.requestOverlayPermission(true);
                }
                break;
            }
        }
    }
}
