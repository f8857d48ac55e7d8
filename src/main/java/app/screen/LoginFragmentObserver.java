/*
 * Lets the login fragment re-pick its visible panel whenever any of several LiveData values
 * changes. The kind only tells the observers apart. Every kind ignores the new value and calls
 * showPanelForState with the fragment's viewModel, which must already be set.
 */
package app.screen;

import me.getscreen.agent.ui.LoginFragment;

public final class LoginFragmentObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final LoginFragment fragment;
    public LoginFragmentObserver(LoginFragment fragment, int kind) { this.kind = kind; this.fragment = fragment; }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                fragment.showPanelForState(fragment.viewModel);
                break;
            }
            case 1: {
                fragment.showPanelForState(fragment.viewModel);
                break;
            }
            default: {
                fragment.showPanelForState(fragment.viewModel);
                break;
            }
        }
    }
}
