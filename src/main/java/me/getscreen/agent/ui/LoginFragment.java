package me.getscreen.agent.ui;

import app.screen.LoginFragmentObserver;
import app.screen.MainActiveFragment;
import app.screen.SignInFragment;
import app.screen.SignedInFragment;
import app.screen.WarningObserver;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.d_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.p0_2;
import androidx.fragment.app.x_2;

import agent.AgentViewModel;

import kr.getscreen.agent.R;

/**
 * Hosts one of three child panels in login_fragment_container. currentPanel records which one is
 * showing, so repeated updates do not replace a panel with a fresh copy of itself.
 */
public class LoginFragment extends x_2 {

    public static final int STATE_NONE = 0;

    private static final int STATE_MAIN = 1;
    private static final int STATE_SIGNIN = 2;
    private static final int STATE_SIGNEDIN = 3;
    private static final int STATUS_AUTHORIZED = 5;

    /**
     * Starts at STATE_NONE, which matches no panel, so the first update always installs one.
     */
    public int currentPanel = STATE_NONE;

    public AgentViewModel viewModel;

    @Override
    public final View y(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void I(final View view) {
        viewModel = (AgentViewModel) new d_2(M()).f(AgentViewModel.class);
        // Status, login and fast-access each get their own observer, told apart by the index
        // argument.
        viewModel.status.e(o(), new LoginFragmentObserver(this, 0));
        viewModel.login.e(o(), new LoginFragmentObserver(this, 1));
        viewModel.fastAccess.e(o(), new LoginFragmentObserver(this, 2));
        TextView warningView = view.findViewById(R.id.warning_text);
        viewModel.networkState.e(o(), new WarningObserver(this, warningView, 0));
    }

    /**
     * Fast access wins. When it is on, the login panel is chosen whatever the status is. Otherwise
     * status 5 shows the main panel, and any other status falls back to the login panel.
     */
    public final void updatePanel(AgentViewModel model) {

        Boolean fastAccess = (Boolean) model.fastAccess.d();
        if (fastAccess) {
            showLoginPanel(model);
            return;
        }

        Integer status = (Integer) model.status.d();
        if (status == STATUS_AUTHORIZED) {
            // Skips the replacement when the main panel is already showing.
            if (currentPanel != STATE_MAIN) {
                MainActiveFragment f = new MainActiveFragment();
                p0_2 fm = g();
                a_2 transaction = new a_2(fm);
                transaction.g(R.id.login_fragment_container, f, null);
                transaction.d(false);
                currentPanel = STATE_MAIN;
            }
        } else {
            showLoginPanel(model);
        }
    }

    public final void showLoginPanel(AgentViewModel model) {
        p0_2 fm;
        String login = null;
        // A null model or a null login source leaves login null, which is handled the same as an
        // empty login.
        if (model != null && model.login != null) {
            login = (String) model.login.d();
        }
        // Null and "" both lead to the sign-in panel. Any other text leads to the signed-in panel.
        boolean empty = (login == null || login.equals(""));
        if (empty) {
            // Returns early so that an unchanged state does not replace the panel again.
            if (currentPanel == STATE_SIGNIN) {
                return;
            }
            SignInFragment f = new SignInFragment();
            fm = g();
            a_2 transaction = new a_2(fm);
            transaction.g(R.id.login_fragment_container, f, null);
            transaction.d(false);
            currentPanel = STATE_SIGNIN;
        } else {
            if (currentPanel == STATE_SIGNEDIN) {
                return;
            }
            SignedInFragment f = new SignedInFragment();
            fm = g();
            a_2 transaction = new a_2(fm);
            transaction.g(R.id.login_fragment_container, f, null);
            transaction.d(false);
            currentPanel = STATE_SIGNEDIN;
        }
    }

}
