/*
 * Two clicks share this class and are told apart by kind: signing in with the typed login, and
 * opening the signed-in account menu. view is the login field for the first and the menu's anchor
 * for the second.
 */
package app.screen;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;
import me.getscreen.agent.MainActivity;

/**
 * kind 2: SignInFragment's login button logs the agent in with the typed text, or flags an empty
 * field; kind 3: SignedInFragment's account block opens the dashboard/logout menu at view.
 */
public final class LoginMenuClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;
    public final View view;

    public LoginMenuClickListener(Fragment fragment, int kind, View view) {
        this.fragment = fragment;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        switch (kind) {
            case 2: {
                // Surrounding spaces are dropped, so a field holding only spaces counts as empty.
                String login = ((EditText) view).getText().toString().trim();
                AgentViewModel viewModel = new ViewModelProvider(fragment.requireActivity()).get(AgentViewModel.class);
                // Set before the bound check, so the warning colour shows for an empty login and
                // clears as soon as a non-empty one is tried.
                viewModel.connectionFlag.setValue(login.isEmpty());
                MainActivity activity = (MainActivity) fragment.getActivity();
                // A non-empty login entered while the service is still unbound is not sent; the
                // user has to click again once bound.
                if (!login.isEmpty() && activity != null && activity.bound) {
                    GetscreenJNI.logger(1, "MainService", "login");
                    GetscreenJNI.login(login);
                }
                break;
            }
            default: {
                PopupMenu popup = new PopupMenu(fragment.requireContext(), view);
                popup.getMenuInflater().inflate(R.menu.signed_menu, popup.getMenu());
                // The cast requires kind 3 to be built with a SignedInFragment, which then
                // receives the menu's item clicks.
                popup.setOnMenuItemClickListener((SignedInFragment) fragment);
                popup.show();
                break;
            }
        }
    }
}
