/*
 * Timer task that, on each run, posts a UiThreadRefresh to the UI thread of an activity or of a
 * fragment's activity. Each refresh is handed this task, and all UI work happens inside the
 * refresh.
 */
package agent;

import java.util.TimerTask;

import app.screen.MainActiveFragment;

import me.getscreen.agent.MainActivity;
import me.getscreen.agent.request.ConfirmRequestActivity;
import me.getscreen.agent.ui.SessionsFragment;
import me.getscreen.agent.ui.SettingsFragment;

/**
 * Timer callback that moves work onto the UI thread of target. kind fixes both the expected class
 * of target and the UiThreadRefresh code (13, 18, 19, 20, 21). A mismatched target throws ClassCastException.
 */
public final class UiThreadTask extends TimerTask {
    public final int kind;
    public final Object target;

    public UiThreadTask(int _kind, Object _target) {
        super();
        kind = _kind;
        target = _target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Activities post directly. The fragment cases go through getActivity(), so the
            // fragment must be attached when the timer fires.
            case 0: {
                MainActivity main = (MainActivity) target;
                main.runOnUiThread(new UiThreadRefresh(13, this));
                break;
            }
            case 1: {
                ConfirmRequestActivity dlg = (ConfirmRequestActivity) target;
                dlg.runOnUiThread(new UiThreadRefresh(18, this));
                break;
            }
            case 2: {
                MainActiveFragment active = (MainActiveFragment) target;
                active.getActivity().runOnUiThread(new UiThreadRefresh(19, this));
                break;
            }
            case 3: {
                SessionsFragment sessions = (SessionsFragment) target;
                sessions.getActivity().runOnUiThread(new UiThreadRefresh(20, this));
                break;
            }
            // Any kind outside 0 to 3 lands here and is treated as the settings fragment.
            default: {
                SettingsFragment settings = (SettingsFragment) target;
                settings.getActivity().runOnUiThread(new UiThreadRefresh(21, this));
                break;
            }
        }
    }
}
