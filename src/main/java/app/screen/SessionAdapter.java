/*
 * Shows past sessions as a table: one header row, then one row per session. The user can expand a
 * single row to see its source location and its start and stop times. The sessions list is a field
 * that is read on each bind. selectedPosition marks the row to expand, and previousPosition
 * remembers the last row drawn expanded, so SessionItemClickListener can collapse that row when
 * another one is clicked.
 */
package app.screen;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import agent.AgentViewModel;
import agent.DeviceUtils;

import java.util.List;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenSession;
import me.getscreen.agent.ui.SessionsFragment;

public final class SessionAdapter extends RecyclerView.Adapter {

    /**
     * Adapter position of the row to expand, or -1 when there is none; row 0 is the header and is
     * always drawn collapsed.
     */
    public int selectedPosition = -1;
    public int previousPosition = -1;
    /**
     * List of GetscreenSession objects; while it is null only the header row is shown.
     */
    public List sessions;

    public SessionAdapter(SessionsFragment fragment, AgentViewModel viewModel) {

        // The observer is tied to the fragment's view lifecycle, so it stops getting updates once
        // that view is destroyed.
        viewModel.sessions.observe(
                fragment.getViewLifecycleOwner(),
                new VisibilityObserver(2, this)
        );
    }

    @Override
    public final int getItemCount() {
        List sessions = this.sessions;
        int len = 0;
        if (sessions != null) {
            len = sessions.size();
        }
        // One extra row for the header: 3 sessions give 4 rows, and a null list gives 1.
        return len + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.session_table_item, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int ignored) {

        SessionViewHolder sessionHolder = (SessionViewHolder) holder;
        // The position comes from the holder, not from the parameter; it is -1 when the holder is
        // no longer bound to this adapter.
        int pos = sessionHolder.getBindingAdapterPosition();

        TextView ipText = sessionHolder.ipText;
        TextView durationText = sessionHolder.durationText;
        TextView dateText = sessionHolder.dateText;
        View detailedView = sessionHolder.detailedView;

        View view = sessionHolder.itemView;
        // Holders are reused for both header and data rows, so each branch sets every background,
        // typeface, text, detail visibility and click listener again rather than relying on what
        // the holder last showed.
        if (pos == 0) {

            ipText.setBackgroundResource(
                    R.drawable.session_header_background
            );
            durationText.setBackgroundResource(
                    R.drawable.session_header_background
            );
            dateText.setBackgroundResource(
                    R.drawable.session_header_background
            );
            ipText.setTypeface(null, Typeface.BOLD);
            durationText.setTypeface(null, Typeface.BOLD);
            dateText.setTypeface(null, Typeface.BOLD);

            ipText.setText(R.string.ip_address);
            durationText.setText(R.string.duration);
            dateText.setText(R.string.date);
            detailedView.setVisibility(View.GONE);
            // The header row takes no clicks.
            view.setOnClickListener(null);

        } else {

            GetscreenSession session = null;
            // Row n shows session n-1, so row 1 is sessions[0]. A row outside the list gets empty
            // text instead of throwing.
            int index = pos - 1;
            if (sessions != null && index >= 0 && index < sessions.size()) {
                session = (GetscreenSession) sessions.get(index);
            }

            ipText.setBackgroundResource(
                    R.drawable.session_cell_background
            );
            durationText.setBackgroundResource(
                    R.drawable.session_cell_background
            );
            dateText.setBackgroundResource(
                    R.drawable.session_cell_background
            );
            ipText.setTypeface(null, Typeface.NORMAL);
            durationText.setTypeface(null, Typeface.NORMAL);
            dateText.setTypeface(null, Typeface.NORMAL);

            String ip = "";
            String duration = "";
            String startDate = "";

            String countryCity = "";
            String time = "";
            if (session != null) {
                ip = session.ip;
                duration = DeviceUtils.formatDuration(session);
                startDate = DeviceUtils.formatTimestamp(session.start);
            }
            ipText.setText(ip);
            durationText.setText(duration);
            dateText.setText(startDate);

            TextView countryCityText = sessionHolder.sourceText;
            if (session != null) {
                countryCity = DeviceUtils.describeLocation(session);
            }
            countryCityText.setText(countryCity);

            TextView timeText = sessionHolder.timeText;
            if (session != null) {
                // Shows start and stop as one range, both formatted by DeviceUtils.formatTimestamp
                // and joined by a dash.
                time = String.format("%s - %s",
                        DeviceUtils.formatTimestamp(session.start),
                        DeviceUtils.formatTimestamp(session.stop)
                );
            }
            timeText.setText(time);

            boolean selected = pos == selectedPosition;
            // Recording the expanded row here lets the next click refresh it so it collapses.
            if (selected) {
                previousPosition = pos;
            }
            int visibility = View.GONE;
            if (selected) {
                visibility = View.VISIBLE;
            }
            detailedView.setVisibility(visibility);
            // The listener captures this row's position and whether it was expanded when bound, so
            // a click on an expanded row collapses it.
            view.setOnClickListener(
                    new SessionItemClickListener(this, pos, selected)
            );
        }
    }
}
