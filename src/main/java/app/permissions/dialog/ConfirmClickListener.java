/*
 * Click listener that passes a fixed result value to the activity's static sendResult, choosing
 * the value from the kind it was built with.
 */
package app.permissions.dialog;

import android.view.View;

import me.getscreen.agent.request.ConfirmRequestActivity;

// Button handlers for ConfirmRequestActivity.
public final class ConfirmClickListener implements View.OnClickListener {
    public final int kind; // 0 sends result 2, any other kind sends result 3
    public final ConfirmRequestActivity activity;

    public ConfirmClickListener(ConfirmRequestActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each button gets its own instance, so the kind decides its result; for example, a
        // listener built with kind 5 sends 3.
        if (kind == 0) ConfirmRequestActivity.sendResult(activity, 2);
        else ConfirmRequestActivity.sendResult(activity, 3);
    }
}
