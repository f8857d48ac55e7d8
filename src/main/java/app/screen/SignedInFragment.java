/*
 * Signed-in panel of the login screen. It shows the account email and device id, shows a contact
 * link only when its text is non-empty, and handles a menu with dashboard and logout entries. Its
 * views are bound to the activity-scoped AgentViewModel through StatusObserver and
 * VisibilityObserver. It implements the popup menu item callback, so onMenuItemClick receives the
 * chosen entries.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import agent.ActivityHost;
import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;
import agent.ConfigManager;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;

public class SignedInFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    public static final int DEFAULT_INDEX;
    public AgentViewModel viewModel;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_login_signed, container, false); }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        this.viewModel.login.observe(getViewLifecycleOwner(), new StatusObserver(view, 0));
        View menuIcon = view.findViewById(R.id.menu_image);
        // The listener is built with the menu icon view and attached to the email block. The email
        // block is null-checked, so a layout without it simply gets no listener.
        LoginMenuClickListener menuClickListener = new LoginMenuClickListener(this, 3, menuIcon);
        View emailButton = view.findViewById(R.id.email_block);
        if (emailButton != null) { emailButton.setOnClickListener(menuClickListener); }
        this.viewModel.deviceId.observe(getViewLifecycleOwner(), new StatusObserver(view, 1));
        TextView contactLink = (TextView) view.findViewById(R.id.contact_link_button);
        // contactLink is used without a null check, so the layout must contain
        // contact_link_button.
        contactLink.setOnClickListener(new ContactLinkClickListener(4, this));
        // VisibilityObserver kind 0 hides the link for an empty string and shows it otherwise.
        this.viewModel.contactLink.observe(getViewLifecycleOwner(), new VisibilityObserver(0, contactLink));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true for the two handled ids and false for any other, so other items are left to
        // other handlers.
        int id = item.getItemId();
        if (id == R.id.dashboard) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://dash.deskview.example/dashboard/?utm_source=agent&utm_campaign=dashboard"));
            // startActivity throws when no app can view the address. The catch shows a short toast
            // instead of crashing, and skips the toast when the fragment has no context.
            try { startActivity(intent); }
            catch (Exception e) {
                Context context = getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.cannot_open_browser, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        } else if (id != R.id.logout) { return false; }
        // Logout is only allowed when no login is enforced by the configuration.
        String restrictedLogin = ConfigManager.getInstance().restrictedLogin;
        // A null or empty restricted login allows logout. Any non-empty value blocks it, yet the
        // item still returns true as handled.
        if (restrictedLogin == null || restrictedLogin.equals("")) {
            ActivityHost activityHost = (ActivityHost) getActivity();
            if (activityHost != null) {
                MainActivity mainActivity = (MainActivity) activityHost;
                // Logging and logout go through the static calls only while the service is bound.
                // Otherwise the tap does nothing.
                if (mainActivity.bound) {
                    mainActivity.service.getClass();
                    GetscreenJNI.logger(1, "MainService", "logout");
                    GetscreenJNI.logout();
                }
            }
        }
        return true;
    }
}
