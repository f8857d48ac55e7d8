/*
 * Holds one row of the session table and looks up its six child views once, when the holder is
 * created, so later binds reuse them instead of searching the layout again.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kr.getscreen.agent.R;

public final class SessionViewHolder extends RecyclerView.ViewHolder {

    public final TextView ipText;
    public final TextView durationText;
    public final TextView dateText;
    /**
     * Container of sourceText and timeText; the adapter makes it visible only on the expanded row.
     */
    public final View detailedView;
    public final TextView sourceText;
    public final TextView timeText;

    public SessionViewHolder(View view) {
        super(view);
        ipText = view.findViewById(R.id.session_ip);
        durationText = view.findViewById(R.id.session_duration);
        dateText = view.findViewById(R.id.session_date);
        detailedView = view.findViewById(R.id.detailed);
        sourceText = view.findViewById(R.id.text_detailed_source);
        timeText = view.findViewById(R.id.text_detailed_time);
    }
}
