/*
 * Hosts one child panel in login_fragment_container and swaps it according to the activity-scoped
 * AgentViewModel. onViewCreated hands this fragment to observers of status, login, fast access and
 * network state. showPanelForState shows MainActiveFragment when fast access is off and status
 * equals STATUS_AUTHORIZED; otherwise it defers to showLoginPanel. showLoginPanel picks the
 * sign-in or signed-in panel depending on whether a login is present. currentPanel records which
 * child is shown, so repeated LiveData updates skip transactions that would only re-create the
 * same panel.
 */
package me.getscreen.agent.ui;

import app.screen.LoginFragmentObserver;
import app.screen.MainActiveFragment;
import app.screen.SignInFragment;
import app.screen.SignedInFragment;
import app.screen.WarningObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

public class LoginFragment extends Fragment {

    public static final int STATE_NONE = 0;

    private static final int STATE_MAIN = 1;
    private static final int STATE_SIGNIN = 2;
    private static final int STATE_SIGNEDIN = 3;
    /**
     * Compared with model.status, not with currentPanel, so its value is independent of the
     * STATE_* panel codes.
     */
    private static final int STATUS_AUTHORIZED = 5;

    /**
     * Holds one of the STATE_* values for the child now shown; it starts at STATE_NONE, so the
     * first call of either show method always commits a transaction.
     */
    public int currentPanel = STATE_NONE;

    public AgentViewModel viewModel;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        // The provider is scoped to the activity, so this fragment gets the same AgentViewModel
        // instance as the other fragments of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(AgentViewModel.class);
        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed, and the next onViewCreated adds a fresh set without duplicates.
        viewModel.status.observe(getViewLifecycleOwner(), new LoginFragmentObserver(this, 0));
        viewModel.login.observe(getViewLifecycleOwner(), new LoginFragmentObserver(this, 1));
        viewModel.fastAccess.observe(getViewLifecycleOwner(), new LoginFragmentObserver(this, 2));
        TextView warningView = view.findViewById(R.id.warning_text);
        viewModel.networkState.observe(getViewLifecycleOwner(), new WarningObserver(this, warningView, 0));
    }

    /**
     * Fast access takes priority: when it is true the login panel is chosen whatever the status.
     * Example: fastAccess false and status 5 show the main panel, while status 3 goes to
     * showLoginPanel.
     */
    public final void showPanelForState(AgentViewModel model) {

        Boolean fastAccess = (Boolean) model.fastAccess.getValue();
        if (fastAccess) {
            showLoginPanel(model);
            return;
        }

        Integer status = (Integer) model.status.getValue();
        if (status == STATUS_AUTHORIZED) {
            // Keeps repeated status updates from replacing the main panel with a new instance each
            // time.
            if (currentPanel != STATE_MAIN) {
                MainActiveFragment f = new MainActiveFragment();
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.login_fragment_container, f, null);
                transaction.commit();
                currentPanel = STATE_MAIN;
            }
        } else {
            showLoginPanel(model);
        }
    }

    /**
     * A null model, a null login LiveData, a null value or an empty string all count as empty and
     * lead to SignInFragment; any other text leads to SignedInFragment. Example: login "a" while
     * currentPanel is 2 replaces the sign-in panel and sets currentPanel to 3, and a second call
     * with the same login returns early.
     */
    public final void showLoginPanel(AgentViewModel model) {
        FragmentManager fm;
        String login = null;
        if (model != null && model.login != null) {
            login = (String) model.login.getValue();
        }
        boolean empty = (login == null || login.equals(""));
        if (empty) {
            if (currentPanel == STATE_SIGNIN) {
                return;
            }
            SignInFragment f = new SignInFragment();
            fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.login_fragment_container, f, null);
            transaction.commit();
            currentPanel = STATE_SIGNIN;
        } else {
            if (currentPanel == STATE_SIGNEDIN) {
                return;
            }
            SignedInFragment f = new SignedInFragment();
            fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.login_fragment_container, f, null);
            transaction.commit();
            currentPanel = STATE_SIGNEDIN;
        }
    }

}
