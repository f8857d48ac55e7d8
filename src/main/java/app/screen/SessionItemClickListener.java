/*
 * Toggles which session row is expanded. A click on the expanded row clears the selection, and a
 * click on any other row selects it; the previously expanded row and the clicked row are then both
 * refreshed.
 */
package app.screen;

import android.view.View;

public final class SessionItemClickListener implements View.OnClickListener {
    public final SessionAdapter adapter;
    public final int position;
    public final boolean selected;

    public SessionItemClickListener(SessionAdapter adapter, int position, boolean selected) {
        this.adapter  = adapter;
        this.position = position;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        int pos;
        pos = this.position;
        // -1 means the row had no adapter position when it was bound, so the click is ignored.
        if (pos == -1) return;
        boolean selected = this.selected;
        int selectedPosition = pos;
        if (selected) {
            selectedPosition = -1;
        }
        SessionAdapter adapter = this.adapter;
        adapter.selectedPosition = selectedPosition;
        int previousPosition = adapter.previousPosition;
        // Example: row 2 is expanded and row 4 is clicked. selectedPosition becomes 4, row 2 is
        // refreshed and collapses, and binding row 4 again sets previousPosition to 4.
        if (previousPosition != -1) {
            adapter.notifyItemChanged(previousPosition);
            adapter.previousPosition = -1;
        }
        adapter.notifyItemChanged(pos);
    }
}
