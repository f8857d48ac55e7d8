/*
 * Serves two buttons of the waiting screen, chosen by action. Action 0 opens the share popup menu
 * anchored to the clicked view, and the fragment handles the chosen item. Any other value asks
 * GetscreenJNI for a new one-time link, but only when the activity is bound.
 */
package app.screen;

import android.content.Context;
import android.os.Build;
import android.view.View;

import agent.ActivityHost;

import androidx.appcompat.widget.PopupMenu;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;
import me.getscreen.agent.MainService;

public final class ShareGenerateClickListener implements View.OnClickListener {
    public final int action;
    public final WaitingFragment fragment;

    public ShareGenerateClickListener(WaitingFragment newFragment, int action) {
        this.action = action;
        this.fragment = newFragment;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            // share_button in fragment_main_waiting in WaitingFragment
            case 0:
                Context context = fragment.getContext();
                PopupMenu popup = new PopupMenu(context, view);
                popup.getMenuInflater().inflate(R.menu.share_menu, popup.getMenu());
                // PrecomputedTextHelper.enableGroupDividers is called only on API 28 (P) and
                // later; older versions show the menu without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    PrecomputedTextHelper.enableGroupDividers(popup.getMenu());
                }
                // Item clicks go to WaitingFragment.onMenuItemClick, which reads the link from the
                // native layer again.
                popup.setOnMenuItemClickListener(fragment);
                popup.show();
                break;
            // generate_button in fragment_main_waiting in WaitingFragment
            default:
                ActivityHost host = (ActivityHost) fragment.getActivity();
                // Nothing happens if the fragment is detached or the activity is not bound.
                if (host == null) return;
                MainActivity activity = (MainActivity) host;
                if (activity.bound) {
                    MainService service = activity.service;
                    service.getClass();
                    GetscreenJNI.generateOneTime();
                }
                break;
        }
    }
}
