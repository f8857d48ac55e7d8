/*
 * Turns an integer warning code from LiveData into the text, visibility and click action of one
 * warning label. Kind 0 serves LoginFragment and any other kind serves MainFragment. The branches
 * differ only in the listener class: ActionClickListener on the login screen and
 * FragmentClickListener on the main screen, each built with the permission kind the code maps to.
 * Every case sets all three properties, so the label never keeps text or a listener from an
 * earlier code.
 */
package app.screen;

import android.view.View;
import android.widget.TextView;

import kr.getscreen.agent.R;

import me.getscreen.agent.ui.LoginFragment;
import me.getscreen.agent.ui.MainFragment;

public final class WarningObserver implements androidx.lifecycle.Observer {
    public final int kind;
    public final androidx.fragment.app.Fragment fragment;
    public final TextView label;
    public WarningObserver(androidx.fragment.app.Fragment fragment, TextView label, int kind) { this.kind = kind; this.fragment = fragment; this.label = label; }

    // Shows the warning for the given code; codes 2..5 open the matching permission request on click.
    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                TextView textView = this.label;
                // The fragment is cast by kind, so kind 0 must be constructed with a LoginFragment
                // and every other kind with a MainFragment.
                LoginFragment loginFragment = (LoginFragment) this.fragment;
                Integer num = (Integer) obj;
                loginFragment.getClass();
                // Codes 1 and 6 show text with no click action. Codes 2, 3, 4 and 5 map to
                // listener kinds 0, 1, 2 and 3, which request capture, input access, storage and
                // overlay.
                switch (num.intValue()) {
                    case 1: {
                        textView.setText(R.string.warning_internet);
                        textView.setVisibility(View.VISIBLE);
                        // Clearing the listener matters because the label is reused. After code 2
                        // and then code 1, a tap would otherwise still request capture.
                        textView.setOnClickListener(null);
                        break;
                    }
                    case 2: {
                        textView.setText(R.string.warning_capture);
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new ActionClickListener(loginFragment, 0));
                        break;
                    }
                    case 3: {
                        // The input, overlay and addon messages take the same fixed name as a
                        // format argument. The other messages use their string resource directly.
                        textView.setText(loginFragment.getString(R.string.warning_input, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new ActionClickListener(loginFragment, 1));
                        break;
                    }
                    case 4: {
                        textView.setText(R.string.warning_storage);
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new ActionClickListener(loginFragment, 2));
                        break;
                    }
                    case 5: {
                        textView.setText(loginFragment.getString(R.string.warning_saw, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new ActionClickListener(loginFragment, 3));
                        break;
                    }
                    case 6: {
                        textView.setText(loginFragment.getString(R.string.warning_addon, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(null);
                        break;
                    }
                    default: {
                        // Code 0, any unknown code and negative values clear the label, hide it
                        // with GONE and drop its listener. A null code would fail when unboxed in
                        // the switch.
                        textView.setText("");
                        textView.setVisibility(View.GONE);
                        textView.setOnClickListener(null);
                        break;
                    }
                }
                return;
            }
            default: {
                TextView textView = this.label;
                MainFragment mainFragment = (MainFragment) this.fragment;
                Integer action = (Integer) obj;
                mainFragment.getClass();
                // Same mapping as the login branch: codes 2 to 5 become FragmentClickListener
                // kinds 0 to 3. For example, code 5 builds kind 3, which falls to the overlay
                // request.
                switch (action.intValue()) {
                    case 1: {
                        textView.setText(R.string.warning_internet);
                        textView.setVisibility(View.VISIBLE);
                        // As in the login branch, clearing the listener keeps a tap from repeating
                        // an earlier permission request.
                        textView.setOnClickListener(null);
                        break;
                    }
                    case 2: {
                        textView.setText(R.string.warning_capture);
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new FragmentClickListener(mainFragment, 0));
                        break;
                    }
                    case 3: {
                        textView.setText(mainFragment.getString(R.string.warning_input, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new FragmentClickListener(mainFragment, 1));
                        break;
                    }
                    case 4: {
                        textView.setText(R.string.warning_storage);
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new FragmentClickListener(mainFragment, 2));
                        break;
                    }
                    case 5: {
                        textView.setText(mainFragment.getString(R.string.warning_saw, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(new FragmentClickListener(mainFragment, 3));
                        break;
                    }
                    case 6: {
                        textView.setText(mainFragment.getString(R.string.warning_addon, "Deskview.example"));
                        textView.setVisibility(View.VISIBLE);
                        textView.setOnClickListener(null);
                        break;
                    }
                    default: {
                        // Empty text and GONE leave no gap where the warning was.
                        textView.setText("");
                        textView.setVisibility(View.GONE);
                        textView.setOnClickListener(null);
                        break;
                    }
                }
                return;
            }
        }
    }
}
