/*
 * Refreshes the waiting screen's view through WaitingFragment when a LiveData value changes. Kinds
 * 0 and 1 only call updateView. Kind 2 also sets the title from a boolean and the screen
 * orientation. Any other kind expects an Integer pair and drives the timer progress display.
 */
package app.screen;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import agent.DeviceUtils;

import kr.getscreen.agent.R;

public final class LinkObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final WaitingFragment fragment;
    public final View view;

    public LinkObserver(WaitingFragment fragment, View view, int kind) { this.kind = kind; this.fragment = fragment; this.view = view; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                this.fragment.updateView(this.view);
                break;
            }
            case 1: {
                this.fragment.updateView(this.view);
                break;
            }
            case 2: {
                // Unboxing means the observed flag must never be null here.
                boolean enabled = ((Boolean) obj).booleanValue();
                this.fragment.getClass();
                // The title is looked up before updateView runs. A view without title_text still
                // gets updateView and skips only the title step.
                TextView titleLabel = (TextView) this.view.findViewById(R.id.title_text);
                this.fragment.updateView(this.view);
                if (titleLabel != null) {
                    // When enabled, DeviceUtils.isLandscape chooses between the landscape and the
                    // portrait link title. When disabled, the disabled title is shown in either
                    // orientation.
                    if (enabled) {
                        if (DeviceUtils.isLandscape(this.view.getResources())) {
                            titleLabel.setText(R.string.link_title_land);
                        } else {
                            titleLabel.setText(R.string.link_title);
                        }
                    } else {
                        titleLabel.setText(R.string.disabled_title);
                    }
                }
                return;
            }
            default: {
                Pair pair = (Pair) obj;
                // A null pair resets the progress to (0, 0). Otherwise first and second are passed
                // in that order, and both must be Integer.
                if (pair != null) {
                    this.fragment.getClass();
                    WaitingFragment.setTimerProgress(this.view, (Integer) pair.first, (Integer) pair.second);
                } else {
                    this.fragment.getClass();
                    WaitingFragment.setTimerProgress(this.view, 0, 0);
                }
                break;
            }
        }
    }
}
